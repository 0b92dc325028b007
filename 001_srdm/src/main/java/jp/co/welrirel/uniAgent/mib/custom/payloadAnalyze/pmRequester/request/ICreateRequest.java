package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import jp.co.welrirel.personalityModule.DiscoverySettings;

/**
 * PMRequest要求ペイロード作成のためのインタフェース。<br>
 */
public interface ICreateRequest {

    /**
     * 要求メッセージを作成する。<br>
     * 
     * @return DiscoverySettings
     * @throws JsonParseException for JsonParseException occurred
     * @throws JsonMappingException for JsonMappingException occurred
     * @throws IOException for IOException occurred
     */
    DiscoverySettings createRequest()
            throws JsonParseException, JsonMappingException, IOException;

    /**
     * 要求スケジュールを識別するIDを取得する。
     * 
     * @return 識別ID
     */
    String getId();

}
