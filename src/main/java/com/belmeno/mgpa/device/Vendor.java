/*
 * Vendor keys that OaidManager uses to pick an OAID service; each constant carries a lowercase
 * name that appears in log messages.
 */
package com.belmeno.mgpa.device;

public enum Vendor {
    /** unsupport */
    UNSUPPORT("unsupport"),

    /** 华为 */
    HUAWEI("huawei"),

    /** 荣耀 */
    HONOR("honor"),

    /** 小米 */
    XIAOMI("xiaomi"),

    /** 黑鲨 */
    BLACKSHARK("blackshark"),

    /** vivo */
    VIVO("vivo"),

    /** oppo */
    OPPO("oppo"),

    /** 一加 */
    ONEPLUS("oneplus"),

    /** realme */
    REALME("realme"),

    /** Motorola */
    MOTOROLA("motorola"),

    /** Lenovo */
    LENOVO("lenovo"),

    /** asus */
    ASUS("asus"),

    /** samsung */
    SAMSUNG("samsung"),

    MEIZU("meizu"),

    NUBIA("nubia"),

    ZTE("zte"),

    FREEMEOS("freemeos");

    /**
     * Set once by the constructor and returned by getName; for example, HONOR yields "honor".
     */
    private String name;

    private Vendor(String vendor) {
        name = vendor;
    }

    public String getName() {
        return name;
    }
}
