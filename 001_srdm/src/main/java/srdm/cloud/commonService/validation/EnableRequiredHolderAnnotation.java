package srdm.cloud.commonService.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EnableRequired annotation 用のコンテナアノテーション.
 * <p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface EnableRequiredHolderAnnotation {

    /**
     * EnableRequired annotation のリスト取得処理
     * <p>
     * @return EnableRequired annotation の配列
     */
    EnableRequired[] value();
}
