/*
 * Turns the current play's number selection into display strings and a bet count. Both format
 * methods read the selection map captured from GardeLixManager and the current sub-play from
 * GameConfigManager. Each entry's set of picks is sorted and joined into one string per entry; the
 * two methods differ only in which separator goes with a digits value of one or less.
 * calculateCombination turns a count of selected numbers into a count that is either the input
 * itself or a binomial coefficient computed with the recursive factorial.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail;
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager;
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager;

public final class ComboCalculator {

    /**
     * The map reference is read once, when the calculator is created; each value is cast to a Set
     * and sorted, so its elements must be mutually comparable.
     */
    public final Map numberSelectedMap = GardeLixManager.INSTANCE.getNumberSelectedMap();

    public final List resultList = new ArrayList();

    public final List formatResultsPipeFirst() {
        List list = new ArrayList();
        GardeLixConfigDetail.SubPlayInfo subPlayInfo = GameConfigManager.INSTANCE.getNowGameData().getSecond();
        int digits = (subPlayInfo != null && subPlayInfo.getDigits()!=null) ? subPlayInfo.getDigits() : 0;
        // A missing sub-play or digits value counts as 0, so digits 0 or 1 joins with "|" and two
        // or more joins with ","; e.g. picks {3,1,2} with digits 1 give "1|2|3".
        String str = digits <= 1 ? "|" : ",";
        for (Map.Entry entry : (Set<Map.Entry>) numberSelectedMap.entrySet()) {
            // A limit of -1 means no truncation, so the "..." marker never appears, and the empty
            // prefix and postfix leave only the joined picks.
            String result = CollectionsKt.joinToString(CollectionsKt.sorted((Set) entry.getValue()), str, "", "", -1, "...", null);
            list.add(result);
        }
        return list;
    }

    public final List formatResultsCommaFirst() {
        List list = new ArrayList();
        GardeLixConfigDetail.SubPlayInfo subPlayInfo = GameConfigManager.INSTANCE.getNowGameData().getSecond();
        int digits = (subPlayInfo != null && subPlayInfo.getDigits()!=null) ? subPlayInfo.getDigits() : 0;
        // Separators are the reverse of formatResultsPipeFirst: digits of 1 or less give ",", so
        // {3,1,2} becomes "1,2,3", and more digits give "|".
        String str = digits <= 1 ? "," : "|";
        for (Map.Entry entry : (Set<Map.Entry>) numberSelectedMap.entrySet()) {
            String result = CollectionsKt.joinToString(CollectionsKt.sorted((Set) entry.getValue()), str, "", "", -1, "...", null);
            list.add(result);
        }
        return list;
    }

    public final long calculateCombination(int selectedCount) {
        Pair<String, GardeLixConfigDetail.SubPlayInfo> nowGameData = GameConfigManager.INSTANCE.getNowGameData();
        GardeLixConfigDetail.SubPlayInfo subPlayInfo = nowGameData.getSecond();
        boolean isNeedCambK = (subPlayInfo != null && subPlayInfo.isNeedCambK()!=null) ? subPlayInfo.isNeedCambK() : false;
        GardeLixConfigDetail.SubPlayInfo subPlayInfo2 = nowGameData.getSecond();
        long playDigitsNum = (subPlayInfo2 != null && subPlayInfo2.getPlayDigitsNum()!=null) ? subPlayInfo2.getPlayDigitsNum() : 0;
        // With isNeedCambK this is C(selectedCount, playDigitsNum), e.g. 5 picks and 3 digits give
        // 120/(6*2) = 10; if selectedCount is below playDigitsNum the negative factorial is 1, so
        // 2 picks and 3 digits give 2/6 = 0. Factorials above 20 exceed the long range, so the
        // quotient is exact only for selectedCount up to 20.
        return isNeedCambK ? factorial(selectedCount) / (factorial(playDigitsNum) * factorial(selectedCount - playDigitsNum)) : selectedCount;
    }

    public final long factorial(long n) {
        // Any n of 1 or less, including zero and negatives, returns 1; recursion depth grows with
        // n.
        if (n <= 1) return 1;
        return n * factorial(n - 1);
    }
}
