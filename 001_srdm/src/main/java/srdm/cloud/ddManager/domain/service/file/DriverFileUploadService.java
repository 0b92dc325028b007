/*
 * Declares the single upload operation, which takes a session id, a driver name, a description and
 * a multipart file and returns a string.
 */
package srdm.cloud.ddManager.domain.service.file;

import org.springframework.web.multipart.MultipartFile;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

public interface DriverFileUploadService {
	
    public String uploadDriverFile(String sessionId, String driverIdName, String description, MultipartFile file) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;
}
