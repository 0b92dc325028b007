package srdm.cloud.ddManager.domain.repository.domain;

import java.util.List;

import srdm.cloud.ddManager.domain.model.Domain;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * ドメイン (cmnDomain) 参照
 */
public interface DomainRepository {

	/**
	 * domainId がログインドメイン自身またはその配下か
	 */
	boolean isUnderDomain(String loginDomainId, String domainId) throws SrdmDataAccessException;

	/**
	 * ドメイン取得
	 */
	Domain findOne(String domainId) throws SrdmDataNotFoundException, SrdmDataAccessException;

	/**
	 * 配下ドメインIDの一覧 (自身は含まない、追加可能なリスト)
	 */
	List<String> findUnderDomainId(String domainId) throws SrdmDataAccessException;
}
