/*
 * Validates a SetCustomCounterListReqBean in two passes inside a do/while(false) block that serves
 * as a breakable scope. The first pass checks the list and the shape of each entry. The second
 * pass runs only when the first recorded nothing, and checks the counter names against those
 * already defined through DeviceTypeUtil. All errors go into one ErrorInfoStore, which
 * Validation.check turns into the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListReqBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetCustomCounterListValidator implements ConstraintValidator<SetCustomCounterList, Object> {

	//Fields
	@Autowired
	Validation validation;
	//Methods
	/**
	 * annotationを設定したクラスをチェックするためのメソッドを初期化する
	 * @param constraintAnnotation
	 */
	@Override
	public void initialize(SetCustomCounterList constraintAnnotation) {
	}

	/**
	 * バリデーションを実施する
	 *
	 * @param value バリデーション対象
	 * @param context バリデーションコンテキスト
	 * @return 問題ない場合 true
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetCustomCounterListReqBean reqBean = (SetCustomCounterListReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(SetCustomCounterListReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		do {
			// パラメータ存在確認
			if (!validation.checkRequiredList(reqBean.getCustomCounterList(), "customCounterList", errorStore)) {
				// A missing or failing list stops validation here, so neither loop ever iterates
				// over it.
				break;
			}
			// customCounterListは1要素以上ある
			// 各要素の存在確認
			for (int i = 0; i < reqBean.getCustomCounterList().size(); i++) {
				SetCustomCounterListReqBean.CustomCounter counter = reqBean.getCustomCounterList().get(i);
				String path = "customCounterList[" + i + "]";
				if (!validation.checkObjectIsNotNull(counter, path, errorStore)) {
					// A null entry is recorded and skipped, so the remaining entries are still
					// checked in this pass.
					continue;
				}
				// oldCounterName, newCounterNameの存在確認
				String oldCounterName = counter.getOldCounterName();
				String newCounterName = counter.getNewCounterName();
				// oldCounterName, newCounterNameは指定されている場合、半角スペースのみは入力不可
				if (oldCounterName != null && oldCounterName.length() > 0 && oldCounterName.trim().length() == 0) {
					errorStore.addError("E0014",
							path + ".oldCounterName",
							oldCounterName,
							"Invalid Format."
							);
				}
				if (newCounterName != null && newCounterName.length() > 0 && newCounterName.trim().length() == 0) {
					errorStore.addError("E0014",
							path + ".newCounterName",
							newCounterName,
							"Invalid Format."
							);
				}
			}
			// Stopping here means the second loop sees only non-null entries, which is why it
			// reads their names without a null check.
			if (errorStore.hasError()) {
				break;
			}
			// 各要素の既存確認
			for (int i = 0; i < reqBean.getCustomCounterList().size(); i++) {
				SetCustomCounterListReqBean.CustomCounter counter = reqBean.getCustomCounterList().get(i);
				String path = "customCounterList[" + i + "]";
				String oldCounterName = counter.getOldCounterName();
				String newCounterName = counter.getNewCounterName();
				// oldCounterName, newCounterNameの指定有無を確認(null・空文字は未指定とみなす)
				boolean bOldCounterName = oldCounterName != null && oldCounterName.length() > 0;
				boolean bNewCounterName = newCounterName != null && newCounterName.length() > 0;
				// bOld and bNew choose the case. If only a new name is given, it must not exist
				// yet, otherwise E0042 "Already exists." When the new name is absent, the final
				// else-if reduces to !bOldCounterName. So an old name alone adds no error, and
				// only both names absent gives E0011 on the entry path.
				if (!bOldCounterName && bNewCounterName) {
					// 新カスタムカウンタ名しか指定されていない場合は新カスタムカウンタ名の既存チェック
					if (DeviceTypeUtil.existsCustomCounterName(newCounterName)) {
						errorStore.addError("E0042",
								path + ".newCounterName",
								newCounterName,
								"Already exists."
								);
					}
				}
				else if (bOldCounterName && bNewCounterName) {
					// oldとnewが異なる場合の処理
					if (!oldCounterName.equals(newCounterName)) {
						// oldの既存チェック
						if (!DeviceTypeUtil.existsCustomCounterName(oldCounterName)) {
							// Both names given and different, for example old "A" and new "B": A
							// must exist, otherwise E0019. Only then is B checked, and B already
							// existing gives E0042 "Duplicated." Equal names add no error.
							errorStore.addError("E0019",
									path + ".oldCounterName",
									oldCounterName,
									"Not Found."
									);
						}
						else {
							// newの既存チェック
							if (DeviceTypeUtil.existsCustomCounterName(newCounterName)) {
								errorStore.addError("E0042",
										path + ".newCounterName",
										newCounterName,
										"Duplicated."
										);
							}
						}
					}
				}
				else if (!bOldCounterName || bNewCounterName) {
					// oldCounterName, newCounterNameのどちらも未指定
					errorStore.addError("E0011",
							path,
							"",
							"oldCounterName or newCounterName is required."
							);
				}
			}
		}
		while (false);
		// Both the breaks and the normal end of the block arrive here, so whatever the store holds
		// is handed to check.
		return validation.check(errorStore, context);
	}
}
