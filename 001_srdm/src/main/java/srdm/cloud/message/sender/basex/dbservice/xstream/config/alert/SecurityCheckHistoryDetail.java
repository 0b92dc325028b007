/*
 * Describes one changed item within a security check: its kind, category, item name, and old and
 * new values. A flag marks whether it has matched another detail. isDuplicate(other) compares the
 * five values and, when they match, sets the flag on both objects, so a pass over a list of
 * details leaves every matching entry flagged.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("detail")
public class SecurityCheckHistoryDetail {

  // 詳細種別
  @XStreamAlias("kind")
  private String kind;
  // 所属機器カテゴリ
  @XStreamAlias("category")
  private String category;
  // 変更項目
  @XStreamAlias("item")
  private String item;
  // 変更前の値
  @XStreamAlias("oldValue")
  private String oldValue;
  // 変更後の値
  @XStreamAlias("newValue")
  private String newValue;
	// 他の詳細と重複した場合にtrue
	private boolean isDuplicate = false;

	public String getKind() {
		return kind;
	}

	public String getCategory() {
		return category;
	}

	public String getItem() {
		return item;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

  public void setCategory(String category) {
    this.category = category;
  }

  public void setItem(String item) {
    this.item = item;
  }

  public void setOldValue(String beforeValue) {
    this.oldValue = beforeValue;
  }

	public void setNewValue(String afterValue) {
		this.newValue = afterValue;
	}

	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean isDuplicate) {
		this.isDuplicate = isDuplicate;
	}

	/**
	 * Duplicateの条件として、下記5つが全て同一の場合とする。<br>
	 * KIND, OLD_VALUE, ITEM, CATEGORY, NEW_VALUE
	 *
	 * @param otherSecurityCheckHistoryDetail
	 *            SecurityCheckHistoryDetail
	 * @return boolean
	 */
	public boolean isDuplicate(SecurityCheckHistoryDetail otherSecurityCheckHistoryDetail) {
		// A null argument returns false even if this detail was already flagged by an earlier
		// comparison.
		if (otherSecurityCheckHistoryDetail == null) {
			return false;
		}
		// The five getters are called on this object, so all five fields here must be non-null or
		// a NullPointerException follows. Null fields on the other detail just compare as unequal.
		if (getKind().equals(otherSecurityCheckHistoryDetail.getKind()) && getOldValue().equals(otherSecurityCheckHistoryDetail.getOldValue())
				&& getItem().equals(otherSecurityCheckHistoryDetail.getItem())
				&& getCategory().equals(otherSecurityCheckHistoryDetail.getCategory())
				&& getNewValue().equals(otherSecurityCheckHistoryDetail.getNewValue())) {
			isDuplicate = true;
			otherSecurityCheckHistoryDetail.setDuplicate(true);
		}
		// Returns the stored flag, not this comparison's result. Once one match has set it, a
		// later call with a different detail still returns true. For example, A matches B, so the
		// flag becomes true; A compared with C, where they differ, still returns true.
		return isDuplicate;
	}
}
