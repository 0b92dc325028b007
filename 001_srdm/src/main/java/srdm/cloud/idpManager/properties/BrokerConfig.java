/*
 * Builds one shared set of broker connection settings when the class is first initialized, and
 * getInstance returns it. The private constructor loads the properties file whose path comes from
 * ServiceConfig into the static properties field. It then fills each field through
 * setBrokerConfig, which prefers an environment variable, then the file entry, then a default.
 * File-path settings also pass through FileUtil.getFilePathString, and Lombok generates the
 * accessors, equals, hashCode and toString.
 */
package srdm.cloud.idpManager.properties;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.util.FileUtil;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class BrokerConfig {
    private static final Logger log = LogManager.getLogger(BrokerConfig.class);
    /**
     * Created eagerly during static initialization, so the file and environment are read once. log
     * is declared above it because static fields initialize in textual order, and the constructor
     * already logs.
     */
    private static BrokerConfig brokerConfig = new BrokerConfig();
    /**
     * Stays null if loading failed or GetProperties returned null. In that case every setting not
     * given by an environment variable becomes null, including those with defaults.
     */
    private static Properties properties;

    private String service;
    private String url;
    private String sslCertFile;
    private String sslKeyFile;
    private String sslCaCertFile;
    private String enableProxy;
    private String disableCertValidation;
    private String proxyHost;
    private String proxyPort;
    private String proxyUser;
    private String proxyPass;
    private String brokerUserName;
    private String brokerUserPass;
    private String IAMLoginUrl;
    private String IAMLoginUsername;
    private String IAMLoginPassword;
    private String sslCaCrtType;
    private String sslKeyStoreFile;
    private String awsAuthType;
    private String authLoginUrl;
    private String systemId;

    public static BrokerConfig getInstance() {
        return brokerConfig;
    }

    private BrokerConfig() {
        String brokerConfPath = ServiceConfig.getInstance().getBrokerConfigPath();
        try {
            properties = GetProperties.getProperties(brokerConfPath);
        } catch (IOException | URISyntaxException e) {
            // A load failure is only logged, so environment variables can still supply values.
            log.error("/BrokerConfig.properties properties load error.", e);
        }

        service = setBrokerConfig("UA_SERVICE" ,"service", "general");
        url = setBrokerConfig("UA_URL" ,"url", "tcp://127.0.0.1:8083");
        sslCaCrtType = setBrokerConfig("UA_SSLCACERTTYPE", "sslCaCertType", "keyStore");

        // Optional paths are null when unset, and only non-null values go through
        // FileUtil.getFilePathString.
        sslCertFile = setBrokerConfig("UA_SSLCERTFILE", "sslCertFile", null);
        if (sslCertFile != null) {
            sslCertFile = FileUtil.getFilePathString(sslCertFile);
        }
        sslKeyFile = setBrokerConfig("UA_SSLKEYFILE", "sslKeyFile", null);
        if (sslKeyFile != null) {
            sslKeyFile = FileUtil.getFilePathString(sslKeyFile);
        }
        sslCaCertFile = setBrokerConfig("UA_SSLCACERTFILE", "sslCaCertFile", null);
        if (sslCaCertFile != null) {
            sslCaCertFile = FileUtil.getFilePathString(sslCaCertFile);
        }

        sslKeyStoreFile = setBrokerConfig("UA_SSLKEYSTOREFILE", "sslKeyStoreFile", null);
        if (sslKeyStoreFile != null) {
            sslKeyStoreFile = FileUtil.getFilePathString(sslKeyStoreFile);
        }

        enableProxy = setBrokerConfig("UA_ENABLEPROXY", "enableProxy", "0");
        disableCertValidation = setBrokerConfig("UA_DISABLECERTVALIDATION", "disableCertValidation", null);
        // These four file keys start with an uppercase letter, and Properties lookups are
        // case-sensitive.
        proxyHost = setBrokerConfig("UA_PROXYHOST", "ProxyHost", "");
        proxyPort = setBrokerConfig("UA_PROXYPORT", "ProxyPort", "0");
        proxyUser = setBrokerConfig("UA_PROXYUSER", "ProxyUser", null);
        proxyPass = setBrokerConfig("UA_PROXYPASS", "ProxyPass", null);
        brokerUserName = setBrokerConfig("UA_USERNAME", "username",null);
        brokerUserPass = setBrokerConfig("UA_PASS", "pass",null);

        awsAuthType = setBrokerConfig("UA_AWSAUTHTYPE", "awsAuthType", null);
        IAMLoginUrl = setBrokerConfig("UA_IAMLOGINURL","IAMLoginUrl",null);
        IAMLoginUsername = setBrokerConfig("UA_IAMLOGINUSERNAME","IAMLoginUsername",null);
        IAMLoginPassword = setBrokerConfig("UA_IAMLOGINPASSWORD","IAMLoginPassword",null);
        authLoginUrl = setBrokerConfig("UA_AUTHLOGINURL","authLoginUrl",null);
    }

    // Environment variable takes precedence over the properties file
    private static String setBrokerConfig(String envName, String name, String def) {
        String config = null;
        // An environment variable that exists wins even when empty; for example, UA_PROXYPORT set
        // to "" yields "", not the file value or "0".
        if (envName != null && checkEnv(envName)) {
            config = System.getenv(envName);
            log.debug( "env-" + envName + ":" + (isSecret(envName) ? "****" : config) );
        } else if (properties != null) {
            // The default applies only when the file loaded but lacks the key.
            if (def != null) {
                config = properties.getProperty(name, def);
            } else {
                config = properties.getProperty(name);
            }
        }
        log.debug(name + ":" + (isSecret(name) ? "****" : config));
        return config;
    }

    private static boolean checkEnv(String name) {
        String env = System.getenv(name);
        log.debug(name + "-checkEnv:" + (isSecret(name) ? "****" : env));
        // Only unset (null) counts as absent; an empty value counts as set.
        if (env == null) {
            return false;
        }
        return true;
    }

    // Password settings are masked in log output
    private static boolean isSecret(String name) {
        // Matches case-insensitively, so "UA_PASS", "ProxyPass" and "IAMLoginPassword" are all
        // logged as ****.
        return name != null && name.toLowerCase().contains("pass");
    }

}
