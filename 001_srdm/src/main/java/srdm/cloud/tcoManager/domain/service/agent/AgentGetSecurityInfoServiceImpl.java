package srdm.cloud.tcoManager.domain.service.agent;

import org.springframework.stereotype.Service;

/**
 * [CXFforAgent]セキュリティ情報データサービスクラス。
 */
@Service
public class AgentGetSecurityInfoServiceImpl {
}
