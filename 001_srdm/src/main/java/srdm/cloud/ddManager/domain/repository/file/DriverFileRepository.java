/*
 * Declares the storage contract for driver packages: records keyed by a driver id and a driver
 * group id, with most lookups, edits and listings narrowed by a list of driver group admin
 * strings, plus password encryption and zip, unzip, extract and folder helpers for files on disk.
 * The service tool code in this document uses it only through decryptPassword, to turn the stored
 * user-install password back into the plain value the packaging tool is given.
 */
package srdm.cloud.ddManager.domain.repository.file;

import java.io.IOException;
import java.util.List;

import srdm.cloud.ddManager.app.bean.file.DriverId;
import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverFileForListResponse;
import srdm.cloud.ddManager.domain.model.GetListReq;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface DriverFileRepository {
	String addDriverFile(String driverGroupId, String driverId, String driverName, String fileName, long fileSize, DriverConfig driverConfig) throws SrdmDataAccessException;
	/**
	 * Takes the same pair of scoping lists as getDriverFileList and getDriverFileCount, an admin
	 * list plus a list of DriverId values.
	 */
	void deleteDriverFile(List<String> driverGroupAdminList, List<DriverId> deviceGroupDriverList) throws SrdmDataAccessException;
	
	void editDriverFileInfo(List<String> driverGroupAdminList, String driverId, String driverName, String fileName)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	void setDriverConfig(List<String> driverGroupAdminList, String driverId, DriverConfig driverConfig)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	DriverConfig getDriverConfig(List<String> driverGroupAdminList, String driverId)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	boolean hasDriverId(List<String> driverGroupAdminList, String driverId) throws SrdmDataAccessException;

	boolean hasDriverIdName(String driverId, String name) throws SrdmDataAccessException;

	/**
	 * Overload of hasDriverIdName with an extra origName argument.
	 */
	boolean hasDriverIdName(String driverId, String name, String origName) throws SrdmDataAccessException;

	String getDriverGroupId(String driverId) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	String getDriverGroupId(List<String> driverGroupAdminList, String driverId) throws SrdmDataAccessException, SrdmDataNotFoundException;

	String getDriverIdName(String driverId) throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Listing and counting take the same three filter arguments, so one GetListReq can drive both
	 * a page of results and its total.
	 */
	List<DriverFileForListResponse> getDriverFileList(List<String> driverGroupAdminList,
			List<DriverId> deviceGroupDriverList, GetListReq getListReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Unlike the listing, the count declares no SrdmDataNotFoundException.
	 */
	long getDriverFileCount(List<String> driverGroupAdminList, List<DriverId> deviceGroupDriverList,
			GetListReq getListReq) throws SrdmDataAccessException;

	String getUserInstallPassword(List<String> driverGroupAdminList, String driverId) throws SrdmDataAccessException;

	/**
	 * Pairs with decryptPassword; the user-install password in DriverConfig is held in the
	 * encrypted form this produces.
	 */
	String encryptPassword(String password) throws SrdmDataAccessException;

	String decryptPassword(String encryptedPassword) throws SrdmDataAccessException;
	
	long zip(String inputPath, String fileName, String pattern) throws IOException;
	boolean unzip(String fileName, String outputPath) throws IOException;
	boolean extract(String filePath, String inputPath) throws IOException;
	
	void cleanup();
	boolean deleteFolderUnder(String folder);
	boolean deleteFolder(String folder);
	boolean deleteFolderIfEmpty(String folder);
	boolean deleteFile(String filePath);
	boolean copyFolder(String src, String dest);
}
