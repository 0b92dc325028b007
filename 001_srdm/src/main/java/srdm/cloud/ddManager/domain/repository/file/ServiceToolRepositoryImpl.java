/*
 * Wraps the ServiceToolUtil packaging tool for driver packages. Each public tool method creates
 * its own ServiceToolUtil, throws at once if construction left a last error, then calls
 * initialize, its tool steps, and uninitialize whenever initialize returned 0, logging every
 * nonzero return code. All codes flow through one rc variable, and a closing check turns the
 * path-too-long codes into E0060 and other nonzero codes into E0032, while
 * ERR_SUPPORTMODEL_NOT_EXIST is tolerated by the check and model-list methods. makeDriverFile
 * applies the DriverConfig sections in a fixed order, each only while rc is still 0, and finally
 * starts the tool.
 */
package srdm.cloud.ddManager.domain.repository.file;

import java.nio.file.Paths;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverConfigCustomFeature;
import srdm.cloud.ddManager.domain.model.DriverConfigDefaultValue;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstall;
import srdm.cloud.ddManager.domain.model.DriverConfigUserInstall;
import srdm.cloud.ddManager.util.ServiceToolUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Repository
public class ServiceToolRepositoryImpl implements ServiceToolRepository {
	
	private static final Logger logger = LoggerFactory.getLogger(ServiceToolRepositoryImpl.class);
	
	/**
	 * Printer name used for a print-server package with no printer name of its own when
	 * hasModel(inputPath, "dummy") is true, which holds for an empty model list.
	 */
	private static final String DefaultPrintServerName = "Print Server";
	/**
	 * Message paired with error code E0032 whenever a tool step fails.
	 */
	private static final String DLL_ERROR_MESSAGE = "Service Tool Error.";
	
	/**
	 * Used only to decrypt the stored user-install password before it is handed to the tool.
	 */
	@Autowired
	DriverFileRepository driverFileRepository;
	
	/**
	 * Returns true only when checkSupport returns 0; a checkSupport result of
	 * ERR_SUPPORTMODEL_NOT_EXIST returns false without an exception, and every other failure
	 * throws.
	 */
	@Override
	public boolean isDriverFile(String path) throws SrdmGeneralException {
		boolean bResult = false;
		
		ServiceToolUtil stu = new ServiceToolUtil();
		
		// A nonzero last error straight after construction means the object was not usable, so the
		// method throws before initialize and uninitialize are ever called.
		if(stu.getLastError() != 0) {
			writeLoggerDllError("isDriverFile", stu);
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
		
		int rc = stu.initialize();
		if(rc == 0) {
			rc = stu.checkSupport(path);
			if(rc == 0) {
				bResult = true;
			}else {
				logger.error("isDriverFile: checkSupport() Error: rc=" + rc + " inputPath=[" + path + "]");
				if(rc == ServiceToolUtil.ERR_FATAL) {
					logger.error("isDriverFile: checkSupport() LastException: " + stu.getLastException());
				}else if(rc == ServiceToolUtil.ERR_UNKNOWN) {
					writeLoggerDllError("isDriverFile: checkSupport()", stu);
				}else if(rc != ServiceToolUtil.ERR_INPUT_TOOLONG) {	//ファイルパスが長い場合は-10が返る
					int chk = stu.setInputPath(path);	//パス長チェックのためsetInputPath()を実行する
					// Only a too-long result from this probe replaces rc, so the closing check
					// raises E0060; any other probe result is ignored and the checkSupport code
					// stands.
					if(chk == ServiceToolUtil.ERR_INPUT_TOOLONG) {
						rc = chk;
						logger.error("isDriverFile: setInputPath() File Path Check Error: rc=" + rc + " inputPath=[" + path + "]");
					}
				}
			}
			
			// Runs after every initialize that returned 0, whether checkSupport passed or not; its
			// own failure is only logged and changes neither rc nor the result.
			int rc2 = stu.uninitialize();
			if(rc2 != 0) {
				logger.error("isDriverFile: uninitialize() Error: rc=" + rc2 + " inputPath=[" + path + "]");
				if(rc2 == ServiceToolUtil.ERR_FATAL) {
					logger.error("isDriverFile: uninitialize() LastException: " + stu.getLastException());
				}
			}
		}else {
			logger.error("isDriverFile: initialize() Error: rc=" + rc + " inputPath=[" + path + "]");
			if(rc == ServiceToolUtil.ERR_FATAL) {
				logger.error("isDriverFile: initialize() LastException: " + stu.getLastException());
			}
		}
		
		if(rc == ServiceToolUtil.ERR_INPUT_TOOLONG) {	//ファイルパスが長い場合
			throw new SrdmGeneralException("E0060", "File Path Too Long.");
		}else if(rc != 0 && rc != ServiceToolUtil.ERR_SUPPORTMODEL_NOT_EXIST){	//-16はエラーとしない
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
		
		logger.info("isDriverFile: result=" + rc + " inputPath=[" + path + "]");
		
		return bResult;
	}

	@Override
	public List<String> getModelList(String path) throws SrdmGeneralException {
		// Existence is checked before any tool object is created, so a missing folder fails as
		// E0032 without an initialize call.
		if( Paths.get(path).toFile().exists() == false){
			logger.error("getSupportModelList: Path Not Found: inputPath=[" + path + "]");
			throw new SrdmGeneralException("E0032", "Service Tool Error.");
		}
		
		List<String> listResult = null;
		
		ServiceToolUtil stu = new ServiceToolUtil();
		
		if(stu.getLastError() != 0) {
			writeLoggerDllError("getSupportModelList", stu);
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
		
		int rc = stu.initialize();
		if(rc == 0) {
			rc = stu.setInputPath(path);
			if(rc == 0) {
				// A null list signals failure; the code is then read from getLastError into rc so
				// the closing check sees it.
				listResult = stu.getModelList();
				if(listResult == null) {
					rc = stu.getLastError();
					logger.error("getModelList: getModelList() Error: rc=" + rc + " inputPath=[" + path + "]");
					if(rc == ServiceToolUtil.ERR_FATAL || rc == ServiceToolUtil.ERR_SUPPORTMODEL_NOT_EXIST) {
						logger.error("getModelList: getModelList() LastException: " + stu.getLastException());
					}
				}
			}else {
				logger.error("getModelList: setInputPath() Error: rc=" + rc + " inputPath=[" + path + "]");
				if(rc == ServiceToolUtil.ERR_FATAL) {
					logger.error("getModelList: setInputPath() LastException: " + stu.getLastException());
				}
			}
			
			int rc2 = stu.uninitialize();
			if(rc2 != 0) {
				logger.error("getModelList: uninitialize() Error: rc=" + rc2 + " inputPath=[" + path + "]");
				if(rc2 == ServiceToolUtil.ERR_FATAL) {
					logger.error("getModelList: uninitialize() LastException: " + stu.getLastException());
				}
			}
		}else {
			logger.error("getModelList: initialize() Error: rc=" + rc + " inputPath=[" + path + "]");
			if(rc == ServiceToolUtil.ERR_FATAL) {
				logger.error("getModelList: initialize() LastException: " + stu.getLastException());
			}
		}
		
		// With ERR_SUPPORTMODEL_NOT_EXIST the method returns null instead of throwing, so callers
		// must handle a null list; a non-null list is returned only when every step returned 0.
		if(rc == ServiceToolUtil.ERR_INPUT_TOOLONG) {	//ファイルパスが長い場合はsetInputPath()で-10が返る
			throw new SrdmGeneralException("E0060", "File Path Too Long.");
		}else if(rc != 0 && rc != ServiceToolUtil.ERR_SUPPORTMODEL_NOT_EXIST){	//-16はエラーとしない
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
		
		logger.info("getModelList: result=" + rc + " inputPath=[" + path + "]");
		
		return listResult;
	}
	
	//モデル対応チェック
	/*
	 * ドライバパッケージ展開先&モデル（modName=null の場合は非対応）
	*/
	@Override
	public boolean hasModel(String path, String modName) throws SrdmGeneralException {
		if(modName == null) {
			return false;
		}
		
		// Errors from getModelList propagate; a null list (unsupported package) falls through to
		// false, and List.contains matches modName exactly, case included.
		List<String> listModel = getModelList(path);
		if(listModel != null) {
			if(listModel.size() == 0) {	//指定フォルダ内にモデルが1件もない場合は対応ありとする
				return true;
			}
			
			//モデルリストに該当モデルがあるかチェック
			if(listModel.contains(modName)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Runs initialize, setPath, then the custom-feature, silent-install, default-value and
	 * user-install steps for each section whose use flag is set, and then startTool; each step
	 * runs only while rc is 0, so the first failure skips the rest but still reaches uninitialize.
	 * A failed initialize skips all steps and uninitialize, and its code goes straight to the
	 * closing check.
	 */
	@Override
	public void makeDriverFile(String driverGroupId, String driverId, String modelName, String ipAddress, boolean bPrintServer, String printServerPrinterName, DriverConfig dConfig, String inputPath, String outputPath) throws SrdmGeneralException, SrdmDataAccessException {
		ServiceToolUtil stu = new ServiceToolUtil();
		
		if(stu.getLastError() != 0) {
			writeLoggerDllError("makeDriverFile", stu);
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
		
		int rc = stu.initialize();
		if(rc == 0) {
		}else {
			logger.error("makeDriverFile: initialize() Error: rc=" + rc + " driverId=[" + driverId + "]");
			if(rc == ServiceToolUtil.ERR_FATAL) {
				logger.error("makeDriverFile: initialize() LastException: " + stu.getLastException());
			}
		}
		
		if(rc == 0) {
			rc = stu.setPath(inputPath, outputPath);
			if(rc == 0) {
			}else {
				logger.error("makeDriverFile: setPath() Error: rc=" + rc + " driverId=[" + driverId + "] inputPath=[" + inputPath + "] outputPath=[" + outputPath + "]");
				if(rc == ServiceToolUtil.ERR_FATAL) {
					logger.error("makeDriverFile: setPath() LastException: " + stu.getLastException());
				}else if(rc != ServiceToolUtil.ERR_INPUT_TOOLONG) {	//ファイルパスが長い場合はsetPath()で-10が返る
					// Unlike isDriverFile, the probe appends a backslash to inputPath, and only
					// ERR_FATAL, not ERR_UNKNOWN, skips it.
					int chk = stu.setInputPath(inputPath + "\\");	//パス長チェックのためsetInputPath()を実行する
					if(chk == ServiceToolUtil.ERR_INPUT_TOOLONG) {
						rc = chk;
						logger.error("makeDriverFile: setInputPath() File Path Check Error: rc=" + rc + " driverId=[" + driverId + "] inputPath=[" + inputPath + "] outputPath=[" + outputPath + "]");
					}
				}
			}
			
			// Set by the custom-feature step and reused when building the printer name; they stay
			// false and 0 when custom features are off, so no suffix is added.
			boolean bChangeDrvName = false;
			int nSuffix = 0;
			
			if(rc == 0) {
				DriverConfigCustomFeature cf = dConfig.getCustomFeature();
				if(cf.isUseFlag()) {
					boolean bAllowOnlyBW = cf.isOnlyBW();
					boolean b2Color = false;
					bChangeDrvName = cf.isCoexistDriver();
					nSuffix = (int) cf.getCoexistDriverSuffix();
					int nDriverType = 3;
					logger.info("makeDriverFile: setCustomFeature(): driverId=[" + driverId + "] bAllowOnlyBW=" + bAllowOnlyBW + " b2Color=false bChangeDrvName=" + bChangeDrvName + " nSuffix=" + nSuffix + " nDriverType=" + nDriverType);
					rc = stu.setCustomFeature(bAllowOnlyBW, false, bChangeDrvName, nSuffix, nDriverType);
					if(rc == 0){
					}else{
						logger.error("makeDriverFile: setCustomFeature() Error: rc=" + rc + " driverId=[" + driverId + "] bAllowOnlyBW=" + bAllowOnlyBW + " b2Color=false bChangeDrvName=" + bChangeDrvName + " nSuffix=" + nSuffix + " nDriverType=" + nDriverType);
						if(rc == ServiceToolUtil.ERR_FATAL) {
							logger.error("makeDriverFile: setCustomFeature() LastException: " + stu.getLastException());
						}else if(rc == ServiceToolUtil.ERR_UNKNOWN) {
							writeLoggerDllError("makeDriverFile: setCustomFeature()", stu);
						}
					}
				}
			}
			
			if(rc == 0) {
				DriverConfigSilentInstall si = dConfig.getSilentInstall();
				if(si.isUseFlag()) {
					int nModelInfoNum = 1;	//固定
					boolean bRebootDialog = false;	//固定
					boolean bFinishDialog = false;	//固定
					int nLanguage = 0;
					logger.info("makeDriverFile: setSilentInstBasicInfo(): driverId=[" + driverId + "] nModelInfoNum=" + nModelInfoNum + " bRebootDialog=" + bRebootDialog + " bFinishDialog=" + bFinishDialog + " nLanguage=" + nLanguage);
					rc = stu.setSilentInstBasicInfo(nModelInfoNum, bRebootDialog, bFinishDialog, nLanguage);
					if(rc == 0) {
					}else {
						logger.error("makeDriverFile: setSilentInstBasicInfo() Error: rc=" + rc + " driverId=[" + driverId + "] nModelInfoNum=" + nModelInfoNum + " bRebootDialog=" + bRebootDialog + " bFinishDialog=" + bFinishDialog + " nLanguage=" + nLanguage);
						if(rc == ServiceToolUtil.ERR_FATAL) {
							logger.error("makeDriverFile: setSilentInstBasicInfo() LastException: " + stu.getLastException());
						}
					}
					
					if(rc == 0) {
						boolean bDefaultPrinter = true;
						boolean bRunAutoConfig = true;
						boolean bPortType = true;
						// Only the exact protocol string "raw" gives true; any other value, null
						// included, gives false.
						boolean bPortProtocol = "raw".equals(si.getPort().getProtocol());
						int nPortNumber = (int) si.getPort().getRawPortNumber();
						String queueName = si.getPort().getLprQueueName();
						
						String silentInstModelName = modelName;
						
						//モデル変換チェック
						String supportModelName = stu.checkSupportModelName(modelName);
						if(supportModelName != null && modelName.equals(supportModelName) != true) {
							silentInstModelName = supportModelName;
							logger.info("makeDriverFile: setSilentInstModelInfo(): modelName=[" + silentInstModelName + "] changed from [" + modelName + "]");
						}
						String emulation = si.getEmulation();
						String printerName = modelName;
						boolean bAddEmulation = true;
						
						// A nonempty printServerPrinterName replaces the printer name and
						// suppresses the emulation; an empty one keeps modelName or switches to
						// DefaultPrintServerName, checked through hasModel, which opens its own
						// ServiceToolUtil session via getModelList.
						if(bPrintServer) {
							if(printServerPrinterName.length() > 0) {
								printerName = printServerPrinterName;
								bAddEmulation = false;
							}else {
								if(hasModel(inputPath, "dummy")) {	//モデル一覧が空の場合はデフォルトのプリンタ名を使用する
									printerName = DefaultPrintServerName;
								}
							}
						}
						
						// Example: modelName "X" with emulation "PCL6" gives the printer name "X
						// PCL6"; an empty emulation leaves "X".
						if(bAddEmulation && emulation.length() > 0) {
							printerName += " " + emulation;
						}
						
						//サフィックス有りの場合、サフィックス分を除いた長さで切り詰めてから結合する
						int maxLength = 128;
						String suffix = null;
						// Example: nSuffix 3 gives 3 + 0x40 = 'C', so the suffix is "_C" and the
						// cap drops from 128 to 126; a 130-character name is cut to 126 and ends
						// at 128 with the suffix.
						if(bChangeDrvName && nSuffix > 0) {
							suffix = "_" + (char)(nSuffix + 0x40);	//1→A、2→B…
							maxLength -= suffix.length();
						}
						
						if(printerName.length() > maxLength) {
							printerName = printerName.substring(0, maxLength);
						}
						
						if(suffix != null) {
							printerName += suffix;
						}

						logger.info("makeDriverFile: setSilentInstModelInfo(): driverId=[" + driverId + "] modelName=[" + silentInstModelName + "] emulation=[" + emulation + "] ipAddress=[" + ipAddress + "] bPrintServer=" + bPrintServer + " printServerPrinterName=[" + printServerPrinterName + "] printerName=[" + printerName + "] bDefaultPrinter=" + bDefaultPrinter + " bRunAutoConfig=" + bRunAutoConfig + " bPortType=" + bPortType + " nPortNumber=" + nPortNumber + " queueName=[" + queueName + "]");
						rc = stu.setSilentInstModelInfo(silentInstModelName, emulation, ipAddress, printerName, bDefaultPrinter, bRunAutoConfig, bPortType, bPortProtocol, nPortNumber, queueName);
						if(rc == 0) {
						}else {
							logger.error("makeDriverFile: setSilentInstModelInfo() Error: rc=" + rc + " driverId=[" + driverId + "] modelName=[" + silentInstModelName + "] emulation=[" + emulation + "] ipAddress=[" + ipAddress + "] bPrintServer=" + bPrintServer + " printServerPrinterName=[" + printServerPrinterName + "] printerName=[" + printerName + "] bDefaultPrinter=" + bDefaultPrinter + " bRunAutoConfig=" + bRunAutoConfig + " bPortType=" + bPortType + " nPortNumber=" + nPortNumber + " queueName=[" + queueName + "]");
							if(rc == ServiceToolUtil.ERR_FATAL) {
								logger.error("makeDriverFile: setSilentInstModelInfo() LastException: " + stu.getLastException());
							}
						}
					}
				}
			}
			
			if(rc == 0) {
				DriverConfigDefaultValue dv = dConfig.getDefaultValue();
				if(dv.isUseFlag()) {
					int nDuplex = (int) dv.getDuplex();
					int nColorMode = (int) dv.getColorMode();
					int nStaple = (int) dv.getStaple();
					int nUserAuth = (int) dv.getUserAuth();
					int nRetention = (int) dv.getDocumentFiling();
					int nWinLogin = (int) dv.getWindowsLoginName();
					// Print release is the only optional default here; a null value is sent as 0.
					int nPrintRelease = 0;
					if(dv.getPrintRelease() != null) {
						nPrintRelease = dv.getPrintRelease().intValue();
					}
					
					logger.info("makeDriverFile: setDrvDefaultValue(): driverId=[" + driverId + "] nDuplex=" + nDuplex + " nColorMode=" + nColorMode + " nStaple=" + nStaple + " nUserAuth=" + nUserAuth + " nRetention=" + nRetention + " nWinLogin=" + nWinLogin + " nPrintRelease=" + nPrintRelease);
					rc = stu.setDrvDefaultValue(nDuplex, nColorMode, nStaple, nUserAuth, nRetention, nWinLogin, nPrintRelease);
					if(rc == 0) {
					}else {
						logger.error("makeDriverFile: setDrvDefaultValue() Error: rc=" + rc + " driverId=[" + driverId + "] nDuplex=" + nDuplex + " nColorMode=" + nColorMode + " nStaple=" + nStaple + " nUserAuth=" + nUserAuth + " nRetention=" + nRetention + " nWinLogin=" + nWinLogin);
						if(rc == ServiceToolUtil.ERR_FATAL) {
							logger.error("makeDriverFile: setDrvDefaultValue() LastException: " + stu.getLastException());
						}
					}
				}
			}
			
			if(rc == 0) {
				DriverConfigUserInstall ui = dConfig.getUserInstall();
				if(ui.isUseFlag()) {
					String accountName = ui.getWinAccountName();
					String domainName = ui.getWinDomainName();
					String password = ui.getPassword();	//暗号化済み
					logger.info("makeDriverFile: setInstByUserAuthority(): driverId=[" + driverId + "] accountName=[" + accountName + "] domainName=[" + domainName + "]");
					// The plain password is passed only to the tool; the log lines in this step
					// record the account and domain but not the password.
					String dec = driverFileRepository.decryptPassword(password);	//復号後パスワードを渡す
					rc = stu.setInstByUserAuthority(accountName, domainName, dec);
					if(rc == 0) {
					}else {
						logger.error("makeDriverFile: setInstByUserAuthority() Error: rc=" + rc + " driverId=[" + driverId + "] accountName=[" + accountName + "] domainName=[" + domainName + "]");
						if(rc == ServiceToolUtil.ERR_FATAL) {
							logger.error("makeDriverFile: setInstByUserAuthority() LastException: " + stu.getLastException());
						}
					}
				}
			}
			
			if(rc == 0) {
				//パッケージを生成する
				logger.info("makeDriverFile: startTool(): start: driverId=[" + driverId + "]");
				// Builds the package into outputPath only when initialize, setPath and every
				// enabled configuration step returned 0.
				rc = stu.startTool();
				if(rc == 0){
					logger.info("makeDriverFile: startTool(): end: driverId=[" + driverId + "]");
				}else {
					logger.error("makeDriverFile: startTool() Error: rc=" + rc + " driverId=[" + driverId + "]");
					if(rc == ServiceToolUtil.ERR_FATAL) {
						logger.error("makeDriverFile: startTool() LastException: " + stu.getLastException());
					}
				}
			}
			
			// Reached whenever initialize succeeded, even after a failed step; its failure is only
			// logged and does not replace the earlier rc.
			int rc2 = stu.uninitialize();
			if(rc2 != 0) {
				logger.error("makeDriverFile: uninitialize() Error: rc=" + rc2 + " driverId=[" + driverId + "]");
				if(rc2 == ServiceToolUtil.ERR_FATAL) {
					logger.error("makeDriverFile: uninitialize() LastException: " + stu.getLastException());
				}
			}
		}
		
		// Only this method sets an output path, so only here the output-length code also maps to
		// E0060; unlike the other methods, ERR_SUPPORTMODEL_NOT_EXIST is not tolerated and any
		// other nonzero code throws E0032.
		if(rc == ServiceToolUtil.ERR_INPUT_TOOLONG || rc == ServiceToolUtil.ERR_OUTPUT_TOOLONG) {	//ファイルパスが長い場合
			throw new SrdmGeneralException("E0060", "File Path Too Long.");
		}else if(rc != 0) {
			throw new SrdmGeneralException("E0032", DLL_ERROR_MESSAGE);
		}
	}
	
	/**
	 * Logs the tool's current last error under a title such as "makeDriverFile: ServiceToolUtil():
	 * ", adding the last exception only for ERR_FATAL; callers use it after a failed construction
	 * and after a step returned ERR_UNKNOWN.
	 */
	private void writeLoggerDllError(String method, ServiceToolUtil stu) {
		String title = method + ": " + ServiceToolUtil.class.getSimpleName() + "(): ";
		int rc = stu.getLastError();
		if(rc == ServiceToolUtil.ERR_FATAL) {
			logger.error(title + "rc=" + stu.getLastError() + " LastException: " + stu.getLastException());
		}else {
			logger.error(title + "rc=" + stu.getLastError());
		}
	}
}
