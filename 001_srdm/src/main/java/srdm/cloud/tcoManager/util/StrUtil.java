/*
 * Builds log text that names the calling code by reading the current thread's stack trace.
 * editComMsg1 puts the caller's class, method and line in front of a message. The trace overloads
 * write a tab-separated location line at DEBUG level.
 */
package srdm.cloud.tcoManager.util;

import org.apache.log4j.Logger;

public class StrUtil {
    private static final Logger log = Logger.getLogger(StrUtil.class);

    /**
     * 呼び出し元のクラス名・メソッド名・行番号を付けたメッセージを編集する
     */
    public static String editComMsg1(String strMsg) {
        // Frame 0 is getStackTrace and frame 1 is editComMsg1 itself, so frame 2 is the code that
        // called it.
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(steArray[2].getClassName())
                .append("->")
                .append(steArray[2].getMethodName())
                .append("[")
                .append(steArray[2].getLineNumber())
                .append("] : ")
                .append(strMsg);
        return sb.toString(); 
    }
    /**
     * トレース。処理の流れを
     * DEBUGレベルで報告する
     */
    public static void trace(String msg) {
        
        /* 0=VM, 1=trace(これ), 2=trace(int)のSTE */
        int index = 3;
        
        /* 自身のスタック情報 */
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        
        StringBuilder sb = new StringBuilder().append("[CHK]");
        
        // Index 3 is the code that called trace(int) or trace(); a direct call to trace(String)
        // reports the frame one level higher. A sample line is
        // "[CHK]\tsrdm\x\Foo.java(42)\tsrdm.x.Foo.run\thi". If the stack is too short, only
        // "[CHK]" and the message are logged.
        if(st.length > 3){
            /* パッケージ部分をカット */
            String className = st[index].getClassName();
            String packageName = className.substring(0, className.lastIndexOf('.'));
            
            sb.append("\t")
            .append(packageName.replace(".", "\\"))
            .append("\\")
            .append(st[index].getFileName())
            .append("(")
            .append(st[index].getLineNumber())
            .append(")")
            .append("\t")
            .append(className)
            .append(".")
            .append(st[index].getMethodName());
        }
        
        if(msg != null){
            sb.append("\t").append(msg);
        }
        
        log.debug(sb.toString());
    }
    
    /**
     * トレース。処理カウンタ番号を報告する
     * チェック位置のみ追加して即撤去するような開発時に使う
     */
    public static void trace(int id){
        trace(Integer.toString(id));
    }
    
    /**
     * トレース。現在位置のみ報告する
     * チェック位置のみ追加して即撤去するような開発時に使う
     */
    public static void trace(){
        trace(null);
    }
}
