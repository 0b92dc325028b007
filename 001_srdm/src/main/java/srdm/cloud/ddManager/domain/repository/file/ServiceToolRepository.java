/*
 * Declares the operations on an unpacked driver package folder: checking that the folder holds a
 * supported driver, listing or matching its printer models, and building a configured installer
 * package from it into an output folder.
 */
package srdm.cloud.ddManager.domain.repository.file;

import java.util.List;

import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

public interface ServiceToolRepository {
	boolean isDriverFile(String path) throws SrdmGeneralException;
	
	List<String> getModelList(String path) throws SrdmGeneralException;
	
	/**
	 * The implementation treats a null model as unsupported and a folder that lists no models as
	 * supporting any model.
	 */
	boolean hasModel(String path, String model) throws SrdmGeneralException;
	
	void makeDriverFile(String driverGroupId, String driverId, String modelName, String ipAddress,
			boolean hasPrintServer, String printServerPrinterName, DriverConfig dConfig, String inputPath,
			String outputPath) throws SrdmGeneralException, SrdmDataAccessException;
}
