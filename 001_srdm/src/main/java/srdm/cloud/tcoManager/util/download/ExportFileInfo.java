/*
 * Tracks export requests in one static list for the whole process. Each entry is keyed by session
 * ID and request ID and holds a group ID, file name, operation name and a downloading flag. A
 * caller gets a number from getRequestId, registers the export with add, reads its fields or
 * updates the flag with set, and finally calls remove. All list work is serialized on mLock. add
 * and remove also discard entries whose lastAccess is more than an hour old, and only set moves
 * that timestamp forward.
 */
package srdm.cloud.tcoManager.util.download;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportFileInfo {
	public static final Logger log = Logger.getLogger(ExportFileInfo.class);

	/**
	 * Entry matched by the sessionId and requestId pair. lastAccess holds milliseconds from
	 * System.currentTimeMillis and drives expiry.
	 */
	protected static class FileInfo {
        public String sessionId;
        public long requestId;
        public String groupId;
        public String fileName;
        public String operation;
        public long lastAccess;
        public boolean isDownloading;
	}

    private static List<FileInfo> listFileInfo = new ArrayList<FileInfo>();
    // JavaVMが動作している間、どのインスタンスでも共有できるようsynchronizedを付ける。
    private static long requestId = 0;
    /**
     * Uses the class lock, separate from mLock. Successive calls return 1, 2, 3 and so on.
     */
    public static synchronized long getRequestId() {
    	requestId = requestId + 1;
    	return requestId;
    }

	private static Object mLock = new Object();
	// 60分(3600000ms)アクセスが無いファイル情報を削除する。
	private static final long timeout = 60 * 60 * 1000;

    /**
     * No duplicate check is made, so a repeated key leaves two entries, and lookups see only the
     * earlier one. The fresh timestamp keeps the new entry safe from the purge run right after.
     */
    public static void add(String sessionId, long requestId, String groupId, String fileName, String operation) {
        synchronized(mLock) {
        	FileInfo tmp = new FileInfo();
        	tmp.sessionId = sessionId;
        	tmp.requestId = requestId;
        	tmp.groupId = groupId;
        	tmp.fileName = fileName;
        	tmp.operation = operation;
        	tmp.lastAccess = System.currentTimeMillis();
        	tmp.isDownloading = false;
        	listFileInfo.add(tmp);
        	clean();
        }
    }

	public static void remove(String sessionId, long requestId) {
    	synchronized(mLock){
	    	FileInfo delFileInfo = null;
	        // The entry is removed from the list being iterated, which is tolerated only because
	        // break follows at once. Only the first match is dropped.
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
	            } catch (ClassCastException e) {
	    			log.error(e);
	    		} catch (NullPointerException e) {
	    			log.error(e);
				} catch (UnsupportedOperationException e) {
					log.error(e);
				}
	        }
        	// Stale entries are purged whether or not anything was removed.
        	clean();
    	}
	}

	public static boolean find(String sessionId, long requestId) {
    	synchronized(mLock) {
    		boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
            		bRet = true;
            		break;
            	}
	        }

	        return bRet;
    	}
	}

	/**
	 * Refreshes lastAccess along with the flag, which is what keeps a long export from expiring.
	 * Returns false if nothing matches.
	 */
	public static boolean set(String sessionId, long requestId, boolean isDownloading) {
        synchronized(mLock) {
        	boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId.equals(info.sessionId) && requestId == info.requestId) {
            		info.isDownloading = isDownloading;
            		info.lastAccess = System.currentTimeMillis();
            		bRet = true;
            		break;
            	}
	        }

	        return bRet;
        }
	}

	public static String getFileName(String sessionId, long requestId) {
    	synchronized(mLock) {
			String fileName = null;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
            		fileName = info.fileName;
            		break;
            	}
	        }

	        return fileName;
    	}
	}

	/**
	 * Like the other getters, returns the value from the first entry matching both keys. It
	 * returns null (or false) when there is no match or sessionId is null, and leaves lastAccess
	 * untouched.
	 */
	public static String getOperation(String sessionId, long requestId) {
    	synchronized(mLock) {
    		String operation = null;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
            		operation = info.operation;
            		break;
            	}
	        }

	        return operation;
    	}
	}

    public static boolean getDownloading(String sessionId, long requestId) {
    	synchronized(mLock) {
    		boolean bRet = false;
	        for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
            	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
            		bRet = info.isDownloading;
            		break;
            	}
	        }

	        return bRet;
    	}
	}

    public static String getGroupId(String sessionId, long requestId) {
    	synchronized(mLock) {
    		String groupId = null;
    		for (FileInfo info : listFileInfo) {
	        	if (info == null) {
					continue;
				}
    	    	if (sessionId != null && sessionId.equals(info.sessionId) && requestId == info.requestId) {
    	    		groupId = info.groupId;
    	    		break;
    	    	}
	        }

	        return groupId;
    	}
	}

    /**
     * Strict comparison: with now at 5,000,000 ms, over is 1,400,000. An entry stamped 1,399,999
     * expires and one stamped 1,400,000 stays.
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
     * Must be called with mLock held. It walks a snapshot so it can remove from listFileInfo
     * without breaking iteration. Removal is by identity, since FileInfo keeps Object's equals.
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
            } catch (ClassCastException e) {
    			log.error(e);
    		} catch (NullPointerException e) {
    			log.error(e);
			} catch (UnsupportedOperationException e) {
				log.error(e);
			}
        }
    }
}
