/*
 * Finds every domain in the cmnDomain collection whose upper-domain list contains the given domain
 * ID, and returns the IDs of those domains. The query projects only domain.domainId. Each returned
 * JSON string is parsed with json-lib. Database errors are logged and rethrown as
 * IPauDBErrorException.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class CmnDomainService {

    /**
     * <code>Logger</code>class object instance.
     * */
    private static final Logger log = Logger.getLogger(CmnDomainService.class);

    /**
     * 下位のすべてのIDを取得する。
     *
     * @param domainId
     *            ドメインID
     * @return 下位すべてのID
     * */

    public List<String> findUnderDomainId(String domainId) throws IPauDBErrorException {

        // DB接続
        DBOperations dbRequest = new DBOperationsImpl();

        // 検索条件を作成します
        // 取得フィールド
        DBDocument dbSourceObj = new DBDocument();
        // The projection drops _id and keeps only domain.domainId, so each result parses to the
        // shape {domain:{domainId:...}} that the loop below reads.
        dbSourceObj.append("_id", 0).append("domain.domainId", 1);

        // 検索フィールド
        DBDocument domainIdObj = new DBDocument("domain.upperDomainList.domain",
                new DBDocument("$elemMatch", new DBDocument("domainId", domainId)));

        // Returned empty, not null, when no domain matches.
        List<String> domIdList = new ArrayList<String>();

        List<String> domainIdList;
        try {

            // Each entry of the returned list is one matching document as a JSON string, parsed in
            // the loop below.
            domainIdList = dbRequest.readFromDB("cmnDomain", 0, 0, domainIdObj, dbSourceObj, new DBDocument());

            if (domainIdList.size() != 0) {
                JSONObject jsonObject = null;
                for (int i = 0; i < domainIdList.size(); i++) {
                    jsonObject = JSONObject.fromObject(domainIdList.get(i));
                    domIdList.add(jsonObject.getJSONObject("domain").getString("domainId"));
                }
            }
        } catch (MongoDBException e) {
            // DB access error.
            log.error("DB access error.", e);
            // Only the exception's toString text is passed on, not the exception itself as a
            // cause.
            throw new IPauDBErrorException(e.toString());
        }

        return domIdList;
    };
}
