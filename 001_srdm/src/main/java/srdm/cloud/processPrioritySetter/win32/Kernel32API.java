package srdm.cloud.processPrioritySetter.win32;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

/**
 * 命名のルールは Microsoft reference を参考。
 * The names of the functions are from Microsoft reference though they don't follow Java conventions
 */
public interface Kernel32API extends Library {
    /**
     * Windows priority class flags, passed as the DWORD argument to SetPriorityClass and compared
     * against GetPriorityClass results.
     */
    static final Long IDLE_PRIORITY_CLASS = 0x40L;
    static final Long BELOW_NORMAL_PRIORITY_CLASS = 0x4000L;
    static final Long NORMAL_PRIORITY_CLASS = 0x20L;
    static final Long ABOVE_NORMAL_PRIORITY_CLASS = 0x8000L;
    static final Long HIGH_PRIORITY_CLASS = 0x80L;
    static final Long REALTIME_PRIORITY_CLASS = 0x100L;
    /**
     * Loaded once when the interface is first used; W32APIOptions.DEFAULT_OPTIONS maps names and
     * strings to the wide-character kernel32 entry points.
     */
    static final Kernel32API INSTANCE = Native.load("kernel32", Kernel32API.class, W32APIOptions.DEFAULT_OPTIONS);
    /**
     * Returns a pseudo-handle for the calling process, which does not need to be closed.
     */
    WinNT.HANDLE GetCurrentProcess();
    WinDef.DWORD GetPriorityClass(WinNT.HANDLE hProcess);
    WinDef.BOOL SetPriorityClass(WinNT.HANDLE hProcess, WinDef.DWORD dwPriorityClass);
}
