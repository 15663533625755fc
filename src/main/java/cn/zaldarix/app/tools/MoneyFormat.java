package cn.zaldarix.app.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 对于金额的处理，null 按 0 处理
 */
public class MoneyFormat {

    /**
     * The formatter is shared and its pattern is reset on every call, so concurrent calls are not
     * isolated from each other.
     */
    private static DecimalFormat formatter = new DecimalFormat();

    /**
     * 格式化金额，如果是0，则返回0.00，如果为null 则返回0.00
     *
     * @param account null 或 0 均返回0.00
     */
    public static String formatMoney(BigDecimal account) {
        if (account == null) {
            account = BigDecimal.ZERO;
        }
        formatter.applyPattern("0.00");
        return formatter.format(account);
    }

}
