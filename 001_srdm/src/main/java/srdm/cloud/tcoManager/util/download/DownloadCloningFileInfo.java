/*
 * Keeps a registry in memory, shared by the whole process, of cloning download entries. Each entry
 * is keyed by a session ID and a request ID and holds a group ID, file ID, file name, file type
 * and a downloading flag. Callers take a fresh number from getRequestId, register an entry with
 * add, read its fields or flip its flag with set, and drop it with remove. Every list access holds
 * mLock. Both add and remove purge entries idle for over an hour, so an entry that set never
 * refreshes can disappear about an hour after it was added.
 */
package srdm.cloud.tcoManager.util.download;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DownloadCloningFileInfo {
	public static final Logger log = Logger.getLogger(DownloadCloningFileInfo.class);

	/**
	 * One registry entry. Lookups match it on sessionId and requestId, and lastAccess is the
	 * millisecond timestamp the purge compares against.
	 */
	protected static class FileInfo {
        public String sessionId;
        public long requestId;
        public String groupId;
        public String fileId;
        public String fileName;
        public String fileType;
        public long lastAccess;
        public boolean isDownloading;
	}

    private static List<FileInfo> listFileInfo = new ArrayList<FileInfo>();
    // JavaVMが動作している間、どのインスタンスでも共有できるようsynchronizedを付ける。
    private static long requestId = 0;
    /**
     * Guarded by the class monitor rather than mLock, so numbering never waits on list work. The
     * counter starts at 0, so the first call returns 1.
     */
    public static synchronized long getRequestId() {
    	requestId = requestId + 1;
    	return requestId;
    }

	private static Object mLock = new Object();
	// 60分(3600000ms)アクセスが無いファイル情報を削除する。
	private static final long timeout = 60 * 60 * 1000;

    /**
     * Appends without checking for an existing entry with the same key. With duplicates, every
     * lookup returns the first one in list order. The new entry's lastAccess is now, so the purge
     * that follows never removes it.
     */
    public static void add(String sessionId, long requestId, String groupId, String fileId, String fileName, String fileType) {
        synchronized(mLock){
        	FileInfo tmp = new FileInfo();
        	tmp.sessionId = sessionId;
        	tmp.requestId = requestId;
        	tmp.groupId = groupId;
        	tmp.fileId = fileId;
        	tmp.fileName = fileName;
        	tmp.fileType = fileType;
        	tmp.lastAccess = System.currentTimeMillis();
        	tmp.isDownloading = false;
        	listFileInfo.add(tmp);
        	clean();
        }
    }

	public static void remove(String sessionId, long requestId){
    	synchronized(mLock){
	    	FileInfo delFileInfo = null;
	        // Removing inside the for-each loop works only because the loop breaks straight after,
	        // before the iterator advances again. At most the first matching entry is removed.
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
	            try {
	            	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
	            		delFileInfo = info;
	            		listFileInfo.remove(delFileInfo);
	            		break;
	            	}
	            } catch(ClassCastException e) {
	    			log.error(e);
	    		} catch (NullPointerException e) {
	    			log.error(e);
				} catch (UnsupportedOperationException e) {
					log.error(e);
				}
	        }
        	// Runs the purge even when no entry matched.
        	clean();
    	}
    }

	public static boolean find(String sessionId, long requestId){
    	synchronized(mLock){
    		boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		bRet = true;
            		break;
            	}
	        }

	        return bRet;
    	}
    }

    /**
     * The only method that refreshes lastAccess, so each call keeps an entry alive for another
     * hour. Returns false when no entry matches.
     */
    public static boolean set(String sessionId, long requestId, boolean isDownloading) {
        synchronized(mLock){
        	boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		info.isDownloading = isDownloading;
            		info.lastAccess = System.currentTimeMillis();
            		bRet = true;
            		break;
            	}
	        }

	        return bRet;
        }
	}

	/**
	 * Each getter returns the field of the first entry matching both keys. It returns null (false
	 * for getDownloading) when none matches or sessionId is null, and none of them refresh
	 * lastAccess.
	 */
	public static String getFileName(String sessionId, long requestId){
    	synchronized(mLock){
			String fileName = null;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		fileName = info.fileName;
            		break;
            	}
	        }

	        return fileName;
    	}
    }

	public static String getFileType(String sessionId, long requestId){
    	synchronized(mLock){
    		String fileType = null;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		fileType = info.fileType;
            		break;
            	}
	        }

	        return fileType;
    	}
    }

    public static String getFileId(String sessionId, long requestId){
    	synchronized(mLock){
    		String fileId = null;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		fileId = info.fileId;
            		break;
            	}
	        }

	        return fileId;
    	}
    }

    public static boolean getDownloading(String sessionId, long requestId){
    	synchronized(mLock){
    		boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
            		bRet = info.isDownloading;
            		break;
            	}
	        }

	        return bRet;
    	}
    }

    public static String getGroupId(String sessionId, long requestId){
    	synchronized(mLock){
    		String groupId = null;
    		for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
    	    	if (sessionId != null && sessionId.equals(info.sessionId) && (requestId == info.requestId)) {
    	    		groupId = info.groupId;
    	    		break;
    	    	}
	        }

	        return groupId;
    	}
    }

    /**
     * True only when lastAccess is strictly older than one hour. With now at 10,000,000 ms, over
     * is 6,400,000, so 6,399,999 times out and 6,400,000 does not.
     */
    private static boolean isTimedOut(long lastAccess) {
        long over = System.currentTimeMillis() - timeout;
        if (lastAccess < over) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callers must hold mLock. Iterating a copy lets entries be removed from the real list without
     * disturbing the loop. ArrayList.remove(Object) finds the entry by equals, which FileInfo does
     * not override, so it removes that exact object.
     */
    private static void clean() {
        // アクセスの無いファイル情報を削除
        List<FileInfo> tmpFileInfo = new ArrayList<FileInfo>(listFileInfo);
        for (FileInfo info : tmpFileInfo) {
        	if (info == null) {
				continue;
			}
            try {
	            if (isTimedOut(info.lastAccess)) {
	            	log.debug("DownloadLogInfo: clean(): " + info.requestId + " " + info.sessionId + " " + info.lastAccess);
	                listFileInfo.remove(info);
	            }
            } catch(ClassCastException e) {
    			log.error(e);
    		} catch (NullPointerException e) {
    			log.error(e);
			} catch (UnsupportedOperationException e) {
				log.error(e);
			}
        }
    }
}
