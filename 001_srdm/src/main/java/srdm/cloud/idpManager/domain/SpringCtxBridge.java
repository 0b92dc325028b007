/*
 * Gives code that Spring does not create a way to reach Spring-managed repositories, the device
 * service and the IoT request bean. Spring calls setApplicationContext when it builds this
 * component, and the context is kept in a static field. getInstance looks this component up in
 * that context, and its getters return the beans injected into its fields. getInstance works only
 * after the container has set the context.
 */
package srdm.cloud.idpManager.domain;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.schedule.DbScheduleRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.device.DeviceService;
import srdm.cloud.idpManager.iot.IoTRequest;

@Component
public class SpringCtxBridge implements ApplicationContextAware {

	/**
	 * Static so that getInstance can reach it without an instance; the container sets it through
	 * setApplicationContext.
	 */
	private static ApplicationContext applicationContext;
	
	@Autowired
	SrdmSessionRepository srdmSessionRepository;
	
	@Autowired
	DeviceService deviceService;
	
	@Autowired
	DeviceRepository deviceRepository;
	
	@Autowired
	GroupRepository groupRepository;
	
	@Autowired
	DbScheduleRepository dbScheduleRepository;
	
	@Autowired
	IoTRequest iotRequest;
	
	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		SpringCtxBridge.applicationContext = applicationContext;
		
	}
	
	// Lets code outside the Spring container reach the managed beans
	public static SpringCtxBridge getInstance() {
		// Before Spring has called setApplicationContext this field is null, and the call throws
		// NullPointerException.
		return applicationContext.getBean(SpringCtxBridge.class);
	}
	
	public SrdmSessionRepository getSrdmSessionRepository() {
		return srdmSessionRepository;
	}
	
	public DeviceRepository getDeviceRepository() {
		return deviceRepository;
	}
	
	public DeviceService getDeviceService() {
		return deviceService;
	}
	
	public GroupRepository getGroupRepository() {
		return groupRepository;
	}
	
	public DbScheduleRepository getDbScheduleRepository() {
		return dbScheduleRepository;
	}
	
	public IoTRequest getIoTRequest() {
		return iotRequest;
	}
	
}
