package app.config;

/**
 * 额外资源 ID 容器类。
 */
public abstract class ExtraResourceIds {
    /**
     * Equals 0x7F0F0003, outside the 0x7F0D range kept in ResourceIds.
     */
    public static final int RES_ID = 2131689475;
}
