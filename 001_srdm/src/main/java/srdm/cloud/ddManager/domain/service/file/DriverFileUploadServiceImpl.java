/*
 * Accepts an uploaded driver package, checks it, stores it as a new driver under the session
 * domain's driver group, and returns the new id, "DDD-" plus a random UUID. The upload is saved in
 * a work folder named by a second UUID, extracted as an installer or unzipped, and its content is
 * located and checked with serviceToolRepository.isDriverFile. It is then zipped once to measure
 * its size and copied into the driver folder, and a database row is added with the size in
 * megabytes. Failures write operation log code 302 for unusable content or 301 for processing
 * errors, and success writes 0. The finally block removes the work folder whichever way the try
 * block exits.
 */
package srdm.cloud.ddManager.domain.service.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverGroupInfo;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.domain.repository.file.DriverFileRepository;
import srdm.cloud.ddManager.domain.repository.file.ServiceToolRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.cloud.ddManager.util.DownloadDriverFileInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DriverFileUploadServiceImpl implements DriverFileUploadService {

	private static final Logger logger = LoggerFactory.getLogger(DriverFileUploadServiceImpl.class);
	
	@Autowired
    DownloadDriverFileInfo downloadDriverFileInfo;
	
	@Autowired
	OpeLogWriteService opelogWriteService;
	   
	@Autowired
    DriverGroupRepository driverGroupRepository;
	
	@Autowired
    DriverFileRepository driverFileRepository;
	   
	@Autowired
    ConfigUtil configUtil;
	       
	@Autowired
	ServiceToolRepository serviceToolRepository;
	
	@Autowired
	SrdmSessionRepository srdmSessionRepository;
    
	@Override
    public String uploadDriverFile(String sessionId, String driverIdName, String description, MultipartFile file) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {

		String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
		
		// if login domainId not found -> error
		if (loginDomainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to upload a driver file.");
		}
		
		// The client's file name is used only for its extension and in log lines. The saved copy
		// is always named "tmpfile." plus that extension.
		String uploadFilename = file.getOriginalFilename();
		
		// check if uploaded file is valid
        if (file.getSize() == 0) {
        		// Both an absent file (empty name) and a 0-byte file end in E0051. The name only
        		// decides which log message is written.
        		if (uploadFilename.length() == 0) {
        			logger.error("uploadDriverFile: file not uploaded: loginDomainId=[" + loginDomainId + "] driverIdName=[" + driverIdName + "]");
        		} else {
        			logger.error("uploadDriverFile: 0-byte file uploaded: loginDomainId=[" + loginDomainId + "] filename=[" + uploadFilename + "] driverIdName=[" + driverIdName +"]");
        		}
        		throw new SrdmGeneralException("E0051", "Invalid file.");
        }
		
		// get extension of uploadFilename
        String fileExt = getFileExtension(uploadFilename);
        
        // create a new driverId with the "DDD-" prefix
        String newDriverId = "DDD-" + UUID.randomUUID().toString();
        List<LogItem> itemList = new ArrayList<LogItem>();
        // The item list starts with the new driver id; the name is added only after the duplicate
        // check passes. The duplicate path throws E0042 without writing an operation log.
        itemList.add(new LogItem("driverId", newDriverId));
        
        // check if the same driverIdName already exists
        String driverGroupId = driverGroupRepository.checkDriverGroup(loginDomainId);
        if (driverFileRepository.hasDriverIdName(driverGroupId, driverIdName)) {
            logger.error("uploadDriverFile: duplicated driverIdName: loginDomainId=[" + loginDomainId + "] driverGroupId=[" + driverGroupId + "] driverIdName=[" + driverIdName + "]");
            throw new SrdmGeneralException("E0042", "Data duplication error");
        }
        
        itemList.add(new LogItem("driverIdName", driverIdName));
        
        logger.info("uploadDriverFile: IdentifierName=[" + driverIdName + "] driverGroupId=[" + driverGroupId + "] driverId=[" + newDriverId + "] filename=[" + uploadFilename+ "] ext=[" + fileExt + "]");
        	
        // Work folder with a random id
        String uuid = UUID.randomUUID().toString();
        
        try {
            //////////////////////////////////////////////////////////////////////
            // extract (or unzip) uploaded file
            ////////////////////////////////////////////////////////////////////
            // "tmpfile.*" is removed with the work folder at the end of this method
            Path pathUploadFile = Paths.get(configUtil.makeUploadWorkFolder(uuid), "tmpfile." + fileExt);
            file.transferTo(pathUploadFile.toFile());
            
            // Extract
            String workFolderExtract = configUtil.getTrialExtractionWorkFolder(uuid);
            // Outcomes of the flags: a ".zip" name leaves bZipFile true and bInnoSetup false. Any
            // other name that extracts keeps bInnoSetup true. Any other name that fails to extract
            // but unzips leaves both false.
            boolean bInnoSetup = true;
            boolean bZipFile = "zip".equalsIgnoreCase(fileExt);
            
            if (bZipFile) {
                // this is a .zip file
                bInnoSetup = false;
                if (!driverFileRepository.unzip(pathUploadFile.toString(), workFolderExtract)) {
                    logger.error("uploadDriverFile: unzip error: src=[" + pathUploadFile.toString() + "]");
                    opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 302L, itemList);
                    throw new SrdmGeneralException("E0051", "Invalid file.");
                }
            } else {
                // otherwise extract it as an installer
                if (!driverFileRepository.extract(pathUploadFile.toString(), workFolderExtract)) {
                    bInnoSetup = false;
                    // if extraction failed, then try unzipping
                    if (!driverFileRepository.unzip(pathUploadFile.toString(), workFolderExtract)) {
                        logger.error("uploadDriverFile: extract error: src=[" + pathUploadFile.toString() + "]");
                        opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 302L, itemList);
                        throw new SrdmGeneralException("E0051", "Invalid file.");
                    }
                }
            }
            
            /////////////////////////////////////////////
            // 印刷装置ドライバの中身かのチェック
            /////////////////////////////////////////////
            String inputPath = workFolderExtract;
            
            // The content root depends on the flags. For a zip it is the first folder, found level
            // by level, that holds setup.exe. For an extracted installer it is the "app"
            // subfolder. For a non-zip name that was unzipped it is the extraction folder itself.
            if (bZipFile) {
                String tmpPath = findFile(inputPath, "setup.exe");
                if (tmpPath == null) {
                    logger.error("uploadDriverFile: invalid zip file: src=[" + inputPath + "]");
                    opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 302L, itemList);
                    throw new SrdmGeneralException("E0051", "Invalid file.");
                }
                inputPath = tmpPath;
            } else if (bInnoSetup) {
                inputPath = Paths.get(inputPath, "app").toString();
            }
            
            try {
                // The E0051 thrown here for a non-driver file is itself caught by the handler
                // below. That case therefore writes a 302 entry, then a 301 entry, and rethrows.
                boolean bDriverFile = serviceToolRepository.isDriverFile(inputPath);
                if (!bDriverFile) {
                    logger.error("uploadDriverFile: this file is NOT a printer driver file: src=[" + pathUploadFile.toString() + "] path=[" + inputPath + "]");
                    opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 302L, itemList);
                    throw new SrdmGeneralException("E0051", "Invalid file.");
                }
            } catch (SrdmGeneralException e) {
                logger.error("uploadDriverFile: File Check Error: src=[" + pathUploadFile.toString() + "] path=[" + inputPath + "] Exception: " + e);
                opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 301L, itemList);
                throw e;
            }
            
            ////////////////////////////////////////
            // trial zip
            ////////////////////////////////////////
            String trialWorkFolder = configUtil.makeTrialWorkFolder(uuid);
            // The trial archive is written as temp.zip in the trial work folder. A negative return
            // value means the zip failed and the upload ends with E0032.
            String outputFile = Paths.get(trialWorkFolder, "temp.zip").toString();
            String inputFolder, outputFolder;
            if (bInnoSetup) {
                // The trial zip packs the extracted tree, and the byte count it returns is what
                // the stored file size is based on.
                inputFolder = Paths.get(workFolderExtract, "app", ".").toString();
            } else {
                // only the folder that is stored (for a zip, the one holding setup.exe)
                inputFolder = Paths.get(inputPath, ".").toString();
            }
            outputFolder = inputFolder;
            long size = driverFileRepository.zip(inputFolder, outputFolder, outputFile);
            if (size < 0) {
                logger.error("uploadDriverFile: trial zip error: inputFolder=[" + inputFolder + "] outputFolder=[" + outputFolder + "] outputFile=[" + outputFile + "]");
                opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 301L, itemList);
                throw new SrdmGeneralException("E0032", "I/O error");
            }
            
            ////////////////////////////////////////////
            // copy extracted files to a driver file folder
            ////////////////////////////////////////////
            String driverFolder = configUtil.makeDriverFileFolder(driverGroupId, newDriverId);
            
            // Only the content root is copied, so for a zip any folders above the setup.exe folder
            // are not stored. A failed copy deletes the partly filled driver folder before ending
            // with E0032.
            if (!driverFileRepository.copyFolder(inputPath, driverFolder)) {
                logger.error("uploadDriverFile: copy failed: inputPath=[" + inputPath + "] driverFolder=[" + driverFolder + "]");
                driverFileRepository.deleteFolder(driverFolder);
                opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 301L, itemList);
                throw new SrdmGeneralException("E0032", "I/O error");
            }
            
            // ドライバファイル登録 (DB)
            DriverGroupInfo driverGroupInfo = driverGroupRepository.getDriverGroupInfo(driverGroupId);
            DriverConfig driverConfig = driverGroupInfo.getDriverConfig();
            // Converts bytes to decimal megabytes, rounded up: 2,500,000 bytes gives 2.5, stored
            // as 3; 1 byte gives 1; 0 bytes gives 0.
            long fileSizeMB = (long)Math.ceil(((double)size / 1000 / 1000));
            
            // A null result from addDriverFile is treated as a failed insert and logged as 301.
            if (driverFileRepository.addDriverFile(driverGroupId, newDriverId, driverIdName, description, fileSizeMB, driverConfig) == null) {
                logger.error("uploadDriverFile: db insertion error. driverId=[" + newDriverId + "]");
                opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 301L, itemList);
                throw new SrdmDataAccessException("DB Access Error.");
            }
            
            // OK
            opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 0, itemList);
            
            // return driverId value
            return newDriverId;
        } catch (IllegalStateException | IOException | InvalidPathException e) {
            // I/O errors, invalid paths and the IllegalStateException that
            // MultipartFile.transferTo can throw are wrapped as E0032 with a 301 entry. The Srdm
            // exceptions thrown above are not caught here and propagate unchanged.
            logger.error("uploadDriverFile: Exception: " + e);
            opelogWriteService.writeOperationLog(sessionId, "uploadDriverFile", 301L, itemList);
            throw new SrdmGeneralException("E0032", "I/O error", e);
        } finally {
            // remove the work folder
            String workFolder = configUtil.getCurrentWorkFolder(uuid);
            driverFileRepository.deleteFolder(workFolder);
        }
    }
    
    private String findFile(String path, String filename) {
        return findFile(Arrays.asList(path), filename);
    }
	  
    /**
     * Searches level by level. All paths at the current depth are checked for the file before any
     * of their subfolders, so the shallowest match wins. The result is the folder that contains
     * the file, not the file's own path. Example: root/a/setup.exe and root/b/c/setup.exe return
     * root/a. Which folder wins between matches at the same depth follows listFiles order. Paths
     * that cannot be listed are skipped, and null is returned once a level has no subfolders.
     */
    private String findFile(List<String> paths, String filename) {
        List<String> pathList = new ArrayList<String>();
        
        for (String path :paths) {
            // ファイルがあれば返す
            if (Paths.get(path, filename).toFile().exists()) {
                return path;
            }
            // ファイルがない場合、この階層にあるフォルダを記録
            
            File[] files = (new File(path)).listFiles();
            if (files == null) {
                continue;
            }
            
            for (File file: files) {
                if (!file.isDirectory()) {
                    continue;
                }
                pathList.add(file.toString());
            }
        }
        
        if (!pathList.isEmpty()) {
            // 再帰する
            String result = findFile(pathList, filename);
            if (result != null) {
                return result;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the text after the last dot of the final name element, with case kept, for example
     * "drv.v2.zip" gives "zip". A null or blank name, a path with no name element, or a name
     * without a dot all give an empty string.
     */
    private String getFileExtension(String targetFilename) {
        String ext = "";
        String filename = targetFilename;
        
        if ((filename == null) || (filename.trim().length() == 0)) {
            return ext;
        }
        // replace '?' with '_' before parsing as a path
        filename = filename.replace("?", "_");
        
        Path p = Paths.get(filename).getFileName();
        if (p == null) {
            return ext;
        }
        
        String path = p.toString();
        filename = path;
        int pos = path.lastIndexOf(File.separatorChar);
        if (pos >= 0) {
            filename = path.substring(pos + 1);
        }
        // A name ending in a dot, such as "file.", gives an empty extension; the zip comparison
        // above ignores case, so "ZIP" still counts as a zip.
        pos = filename.lastIndexOf(".");
        if (pos >= 0) {
            ext = filename.substring(pos + 1);
        }
        
        return ext;
    }
}
