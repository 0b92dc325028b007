package srdm.cloud.idpManager.asynchronous;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
class GroupToNotify {
    private List<GroupAdd> groupsToAdd = new ArrayList<GroupAdd>();
    private List<GroupDelete> groupsToDel = new ArrayList<GroupDelete>();

    /**
     * Matches by exact group id; a null grpId throws NullPointerException even when the list is
     * empty.
     */
    public boolean isGroupInDelete(final String grpId) {
        for (final GroupDelete g : this.groupsToDel) {
            if (grpId.equals(g.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-id match as isGroupInDelete, over the add list instead.
     */
    public boolean isGroupInAdd(final String grpId) {
        for (final GroupAdd g : this.groupsToAdd) {
            if (grpId.equals(g.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The add notice of the group, created and queued when there is none yet, so every device
     * pasted into the group goes into the one notice.
     */
    public GroupAdd groupAdd(final String grpId) {
        for (final GroupAdd g : this.groupsToAdd) {
            if (grpId.equals(g.getGroupId())) {
                return g;
            }
        }
        GroupAdd grpAdd = new GroupAdd();
        grpAdd.setGroupId(grpId);
        this.groupsToAdd.add(grpAdd);
        return grpAdd;
    }

    /**
     * The remove notice of the group, created and queued when there is none yet.
     */
    public GroupDelete groupDelete(final String grpId) {
        for (final GroupDelete g : this.groupsToDel) {
            if (grpId.equals(g.getGroupId())) {
                return g;
            }
        }
        GroupDelete grpDel = new GroupDelete();
        grpDel.setGroupId(grpId);
        this.groupsToDel.add(grpDel);
        return grpDel;
    }
}
