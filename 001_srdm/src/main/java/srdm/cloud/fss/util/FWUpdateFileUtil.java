/*
 * Splits a file of fileSize bytes into up to 255 consecutive parts for writing, with every part
 * except the last rounded up to a multiple of 4 bytes. It returns each part's start offset and
 * length by 1-based number, and init must succeed before the getters return anything but 0.
 */
package srdm.cloud.fss.util;

public class FWUpdateFileUtil {
	
	long mFileCount = 0;
	long[] mStartPos = null;
	long[] mLength = null;
	
	/** 初期化
	 * @param fileSize
	 * @param fileCount
	 * @return success : true, not success : false
	 */
	public boolean init(long fileSize, long fileCount) {
		if (fileSize <= 0) {
			return false;
		}
		if ((fileCount <= 0) || (fileCount > 255)) {
			return false;
		}
		
		/*
		 * 4バイト単位に調整
		 */
		long eachSize = (fileSize/fileCount + 3) >> 2 << 2;
		
		mStartPos = new long[(int)fileCount];
		mLength = new long[(int)fileCount];
		mFileCount = fileCount;
		
		mStartPos[0] = 0;
		mLength[0] = eachSize;
		long curPos = mStartPos[0] + mLength[0];
		int lastIndex = (int)fileCount - 1;
		for (int i = 1; i < lastIndex; i++) {
			mStartPos[i] = curPos;
			mLength[i] = eachSize;
			curPos += eachSize;
		}
		
		if(lastIndex > 0) {
			long lastSize = fileSize - curPos;
			mStartPos[lastIndex] = curPos;
			mLength[lastIndex] = lastSize;
		}

		return true;
	}
	
	/** 書き込み開始位置取得(fileNumberは1からの連番)
	 * @return 書き込み開始位置
	 */
	public long getPos(long fileNumber) {
		// Numbers outside 1 to fileCount, and any number before init, give 0.
		if ((fileNumber < 1) || (fileNumber > mFileCount)) {
			return 0;
		}
		
		if (mStartPos == null) {
			return 0;
		}
		
		if (fileNumber > mStartPos.length) {
			return 0;
		}
		
		return mStartPos[(int)fileNumber - 1];
	}
	
	/** 書き込みデータ長取得(fileNumberは1からの連番)
	 * @return 書き込みデータ長
	 */
	public long getLength(long fileNumber) {
		if ((fileNumber < 1) || (fileNumber > mFileCount)) {
			return 0;
		}
		
		if (mLength == null) {
			return 0;
		}
		
		if (fileNumber > mLength.length) {
			return 0;
		}
		
		return mLength[(int)fileNumber - 1];
	}
	
	/** ファイル数取得
	 * @return ファイル数
	 */
	public long getCount() {
		return mFileCount;
	}
}
