/*
 * Wraps a native ServiceTool library, bound through JNA direct mapping, behind methods that return
 * its integer status codes or parsed string lists. Calls follow a fixed order: initialize obtains
 * a native handle, the set and query methods pass that handle on each call, and uninitialize
 * releases it. Without a handle, these methods report ERR_NOT_INITIALIZED. Per-instance state
 * records failures: mLastError keeps the latest non-success code, and mLastException holds text
 * for link errors and some empty results. If registration failed, native calls throw
 * UnsatisfiedLinkError, which most wrappers turn into ERR_FATAL.
 */
package srdm.cloud.ddManager.util;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class of service tool.
 */
public class ServiceToolUtil {
  private static final Logger logger = LoggerFactory.getLogger(ServiceToolUtil.class);

  /**
   * Created with a plain new ConfigUtil, which works because the folder depends only on the static
   * catalina.home value. It resolves to the ServiceToolDLL folder inside the webapp classes
   * folder.
   */
  private static final String LIBRARY_PATH = new ConfigUtil().getServiceToolFolder();
  private static final String LIBRARY_NAME = "ServiceTool";
  private static final String DLL_NAME = LIBRARY_NAME + ".dll";

  /**
   * The list methods treat both codes as success. When GetModelList returns S_OK1, getModelList
   * gives an empty list and checkSupportModelName takes the first listed model. The set wrappers
   * record S_OK1 in mLastError like any other code that is not S_OK.
   */
  public static final int S_OK = 0;
  public static final int S_OK1 = 1;

  public static final int ERR_INVALIDARG = -1;
  public static final int ERR_ENSUREMEMORY = -2;
  public static final int ERR_MODELINFO_TOOMANY = -3;
  public static final int ERR_FAIL_CREATEFOLDER = -4;
  public static final int ERR_FAIL_COPYFILE = -5;
  public static final int ERR_FAIL_INSTASSIST = -6;
  public static final int ERR_FAIL_DRIVERCREATOR = -7;
  public static final int ERR_PROCESS_ORDER = -8;
  public static final int ERR_UNKNOWN = -9;
 
  public static final int ERR_INPUT_TOOLONG = -10;
  public static final int ERR_OUTPUT_TOOLONG = -11;
  public static final int ERR_INPUT_SAME_OUTPUT = -12;
  public static final int ERR_INPUT_NOT_EXIST = -13;
  public static final int ERR_OUTPUT_NOT_EXIST = -14;
  public static final int ERR_TOOL_NOTSUPPORT = -15;
  public static final int ERR_SUPPORTMODEL_NOT_EXIST = -16;

  /**
   * Both are produced on the Java side: ERR_NOT_INITIALIZED when no handle is held, and ERR_FATAL
   * when a native call cannot be linked or Initialize returns no handle.
   */
  public static final int ERR_NOT_INITIALIZED = -9998;
  public static final int ERR_FATAL = -9999;


  /**
   * The native methods are bound by name in the static block, so each Java name and parameter list
   * must match a function the library exports. WString arguments reach the library as
   * wide-character strings.
   */
  private native PointerByReference Initialize();

  static {
    try {
      // Adds the tool folder to JNA's search path for this library before register, so the library
      // can be found there and not only on the system path. A failure is only logged, which leaves
      // the class loadable but makes every native call fail.
      NativeLibrary.addSearchPath(LIBRARY_NAME, LIBRARY_PATH);
      Native.register(LIBRARY_NAME);
    } catch (UnsatisfiedLinkError e) {
      logger.error("register(): lib=[" + LIBRARY_PATH + "] name=[" +
            LIBRARY_NAME + "]: " + e);
    }
  }

  /**
   * Starts as S_OK and is never reset on success, so after a failed call it keeps that code until
   * a later failure overwrites it.
   */
  private int mLastError = S_OK;
  private String mLastException = "";

  /**
   * Opaque handle returned by Initialize; null means not yet initialized or already uninitialized,
   * and every wrapper checks it before calling the library.
   */
  PointerByReference mHandle = null;


  private native int SetPath(PointerByReference Handle,
      WString strInputPath, WString strOutputPath);

  private native int SetSilentInstBasicInfo(PointerByReference Handle,
      int NumberOfModels, boolean RebootDialog, boolean FinishDialog,
      int Language);

  private native int SetSilentInstModelInfo(PointerByReference Handle,
      WString ModelName, WString EmulationName, WString IPAddress,
      WString PrinterName, boolean MakeThisTheDefaultPrinter,
      boolean RunAutoConfig, boolean PortType,
      boolean PortProtocol, int PortNumber, WString QueueName);

  private native int SetInstByUserAuthority(PointerByReference Handle,
      WString UserName, WString DomainName, WString Password);

  private native int SetCustomFeature(PointerByReference Handle,
      boolean BlackWhiteDriver, boolean TwoColorDriver, boolean DriverName,
      int DriverNumSuffix, int DriverType);

  private native int SetDrvDefaultValue(PointerByReference Handle,
      int DuplexMode, int ColorMode, int StapleMode, int UserAuthentication,
      int FileRetention, int WinLogin, int PrintRelease);

  private native int StartTool(PointerByReference Handle);

  private native int CheckSupport(PointerByReference Handle, WString strInputPath);

  private native int SetInputPath(PointerByReference Handle, WString strInputPath);

  private native int GetModelList(PointerByReference Handle, PointerByReference strModelList);

  private native int GetLanguageList(PointerByReference Handle, PointerByReference strLanguageList);

  private native int GetEmulationList(PointerByReference Handle, WString strModelName, PointerByReference strEmulationList);

  private native void Uninitialize(PointerByReference Handle);


  public int initialize() {
    int result;
    try {
      // A null handle with no exception is handled like a link error: the result is ERR_FATAL and
      // the handle is cleared.
      PointerByReference handle = Initialize();
      if (handle == null) {
        mHandle = null;
        mLastError = ERR_FATAL;
        mLastException = "Initialize(): No exception occurred, but no handle.";
        result = ERR_FATAL;
      } else {
        mHandle = handle;
        result = S_OK;
      }
    } catch (UnsatisfiedLinkError e) {
      mHandle = null;
      mLastError = ERR_FATAL;
      mLastException = "Initialize(): " + e;
      result = ERR_FATAL;
    }
    return result;
  }

  public int setPath(final String inputPath, final String outputPath) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      // Each string is wrapped in a new WString for the wide-string native call. The native result
      // is returned unchanged, and only a value other than S_OK is copied into mLastError.
      result = SetPath(mHandle, new WString(inputPath), new WString(outputPath));
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetPath(): " + e;
    }
    return result;
  }

  /**
   * nModelInfoNum, the flags and nLanguage are passed to the library unchanged; no range checks
   * are done on the Java side.
   */
  public int setSilentInstBasicInfo(final int nModelInfoNum,
      final boolean bRebootDialog, final boolean bFinishDialog,
      final int nLanguage) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = SetSilentInstBasicInfo(mHandle, nModelInfoNum, bRebootDialog,
          bFinishDialog, nLanguage);
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetSilentInstBasicInfo(): " + e;
    }
    return result;
  }

  public int setSilentInstModelInfo(final String modelName,
      final String emulation, final String ipAddress,
      final String printerName, final boolean bDefaultPrinter,
      final boolean bRunAutoConfig, final boolean bPortType,
      final boolean bPortProtocol, final int nPortNumber,
      final String queueName) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      // Arguments are passed by position, so their order here must stay aligned with the native
      // declaration above.
      result = SetSilentInstModelInfo(mHandle, new WString(modelName), new WString(emulation),
          new WString(ipAddress), new WString(printerName), bDefaultPrinter,
          bRunAutoConfig, bPortType, bPortProtocol, nPortNumber,
          new WString(queueName));
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetSilentInstModelInfo(): " + e;
    }
    return result;
  }

  public int setInstByUserAuthority(final String accountName,
      final String domainName, final String password) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = SetInstByUserAuthority(mHandle, new WString(accountName), new WString(domainName),
          new WString(password));
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetInstByUserAuthority(): " + e;
    }
    return result;
  }

  public int setCustomFeature(final boolean bAllowOnlyBW,
      final boolean b2Color, final boolean bChangeDrvName,
      final int nSuffix, final int nDriverType) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = SetCustomFeature(mHandle, bAllowOnlyBW, b2Color,
          bChangeDrvName, nSuffix, nDriverType);
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetCustomFeature(): " + e;
    }
    return result;
  }

  public int setDrvDefaultValue(final int nDuplex, final int nColorMode,
      final int nStaple, final int nUserAuth,
      final int nRetention, int nWinLogin, int nPrintRelease) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = SetDrvDefaultValue(mHandle, nDuplex, nColorMode, nStaple,
          nUserAuth, nRetention, nWinLogin, nPrintRelease);
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetDrvDefaultValue(): " + e;
    }
    return result;
  }

  public int startTool() {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = StartTool(mHandle);
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "StartTool(): " + e;
    }
    return result;
  }

  public int setInputPath(final String inputPath) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = SetInputPath(mHandle, new WString(inputPath));
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "SetPath(): " + e;
    }
    return result;
  }

  public int checkSupport(final String inputPath) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    int result;
    try {
      result = CheckSupport(mHandle, new WString(inputPath));
      if (result != S_OK)
        mLastError = result;
    } catch (UnsatisfiedLinkError e) {
      result = ERR_FATAL;
      mLastError = ERR_FATAL;
      mLastException = "CheckSupport(): " + e;
    }
    return result;
  }

  public List<String> getModelList() {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return null;
    }
    List<String> listResult = null;
    try {
      PointerByReference buffer = new PointerByReference();
      // The library fills buffer with a pointer to a comma-separated wide string, read from offset
      // 0. For example, A,B gives [A, B], and because split drops trailing empty pieces, A,B, also
      // gives [A, B]. Arrays.asList returns a fixed-size list, so callers cannot add or remove
      // entries.
      int ret = GetModelList(mHandle, buffer);
      if (ret == S_OK) {
        Pointer ptr = buffer.getValue();
        String str = ptr.getWideString(0);
        if (str != null && str.length() > 0) {
          String[] list = str.split(",");
          listResult = Arrays.asList(list);
        } else {
          // An S_OK with no text counts as failure here and the method returns null, whereas
          // getLanguageList and getEmulationList return an empty list in that case.
          mLastError = ERR_SUPPORTMODEL_NOT_EXIST;
          mLastException = "GetModelList(): ret=S_OK, but no list.";
        }
      } else if (ret == S_OK1) {
        // S_OK1 yields an empty list without reading the buffer.
        listResult = new ArrayList<String>();
      } else
        mLastError = ret;
    } catch (UnsatisfiedLinkError e) {
      mLastError = ERR_FATAL;
      mLastException = "GetModelList(): " + e;
    }
    return listResult;
  }

  /**
   * Confirms that the model name is supported by ServiceTool.
   * @return the supported model name, or null.
   */
  public String checkSupportModelName(String modelName) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return null;
    }
    String supportModelName = null;
    try {
      PointerByReference buffer = new PointerByReference();
      int ret = GetModelList(mHandle, buffer);
      // Unlike getModelList, an S_OK1 result here goes on to read the buffer.
      if (ret != S_OK && ret != S_OK1) {
        mLastError = ret;
        return null;
      }
  
      Pointer ptr = buffer.getValue();
      String str = ptr.getWideString(0);
      // An empty or null string leaves the result null for both success codes. With S_OK the match
      // is exact and case-sensitive: for the list A,B, modelName B returns B but b returns null,
      // and a model not in the list returns null without changing mLastError.
      if (str != null && str.length() > 0) {
        String[] list = str.split(",");
        List<String> listResult = Arrays.asList(list);
        if (listResult.size() > 0) {
          // with S_OK1 the first entry is taken as the supported model name
          if (ret == S_OK1)
            supportModelName = listResult.get(0);
          else if (listResult.contains(modelName))
            supportModelName = modelName;
        }
      }
      return supportModelName;
    }
    catch (UnsatisfiedLinkError e) {
      mLastError = ERR_FATAL;
      mLastException = "checkSupportModel: " + e;
      return null;
    }
  }

  public List<String> getLanguageList() {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return null;
    }
    List<String> listResult = null;
    try {
      PointerByReference buffer = new PointerByReference();
      int ret = GetLanguageList(mHandle, buffer);
      if (ret == S_OK) {
        Pointer ptr = buffer.getValue();
        String str = ptr.getWideString(0);
        // Here an S_OK with empty text gives an empty list, so a null from this method only comes
        // from a missing handle, a failure code or a link error.
        if (str != null && str.length() > 0) {
          String[] list = str.split(",");
          listResult = Arrays.asList(list);
        } else {
          listResult = new ArrayList<String>();
        }
      } else
        mLastError = ret;
    } catch (UnsatisfiedLinkError e) {
      mLastError = ERR_FATAL;
      mLastException = "GetLanguageList(): " + e;
    }
    return listResult;
  }

  public List<String> getEmulationList(final String modelName) {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return null;
    }
    List<String> listResult = null;
    try {
      PointerByReference buffer = new PointerByReference();
      // The model name selects which emulations are listed; the result is handled the same way as
      // in getLanguageList.
      int ret = GetEmulationList(mHandle, new WString(modelName), buffer);
      if (ret == S_OK) {
        Pointer ptr = buffer.getValue();
        String str = ptr.getWideString(0);
        if (str != null && str.length() > 0) {
          String[] list = str.split(",");
          listResult = Arrays.asList(list);
        } else {
          listResult = new ArrayList<String>();
        }
      } else
        mLastError = ret;
    } catch (UnsatisfiedLinkError e) {
      mLastError = ERR_FATAL;
      mLastException = "GetEmulationList(): " + e;
    }
    return listResult;
  }

  public int uninitialize() {
    if (mHandle == null) {
      mLastError = ERR_NOT_INITIALIZED;
      return ERR_NOT_INITIALIZED;
    }
    // Clearing the handle after the release makes a second uninitialize, or any later wrapper
    // call, return ERR_NOT_INITIALIZED until initialize is called again.
    Uninitialize(mHandle);
    mHandle = null;
    return S_OK;
  }

  /**
   * Reports the last failure recorded by any wrapper, which may come from an earlier call, since a
   * successful call never clears it.
   */
  public int getLastError() {
    return mLastError;
  }

  public String getLastException() {
    return mLastException;
  }

}
