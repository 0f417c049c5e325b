/*
 * Picks an OAID source for the current device and starts its request. getOaid runs RomUtils checks
 * in a fixed order to choose a Vendor, then hands off to getOaidByVendor. That method validates
 * the context and getter, wraps the getter in OaidResultLogger and dispatches to one vendor
 * service class. Every result the services report through the wrapper is logged before it reaches
 * the caller. setLoggers installs a caller's logger into Logger and a property provider into
 * RomUtils.
 */
package com.belmeno.mgpa.device;

import android.content.Context;

import com.belmeno.mgpa.oaid.AsusIdService;
import com.belmeno.mgpa.oaid.CreatorIdService;
import com.belmeno.mgpa.oaid.HuaweiIdService;
import com.belmeno.mgpa.oaid.MdidIdService;
import com.belmeno.mgpa.oaid.MeizuIdService;
import com.belmeno.mgpa.oaid.NubiaIdService;
import com.belmeno.mgpa.oaid.OppoIdService;
import com.belmeno.mgpa.oaid.SamsungIdService;
import com.belmeno.mgpa.oaid.VivoIdService;
import com.belmeno.mgpa.oaid.XiaomiIdProvider;
import com.belmeno.mgpa.oaid.ZuiIdService;
import com.belmeno.mgpa.util.Logger;
import com.belmeno.mgpa.util.RomUtils;

public class OaidManager {

    /**
     * 获取设备ID数据, 根据不同厂商自动选择
     * <br/><br/>
     * set the oaid getter, call this method to get the devices' oaid
     */
    public static void getOaid(Context context, OaidGetter getter) {
        Logger.logInfo("start to get the device's oaid by auto check vendor.");
        // Stays UNSUPPORT when no check matches, which getOaidByVendor sends to the default
        // MdidIdService branch.
        Vendor vendor = Vendor.UNSUPPORT;

        // The first matching check wins, so the order matters if a ROM satisfies more than one;
        // for example, a device for which both isMiui and isEmui held would be treated as XIAOMI.
        // HONOR, BLACKSHARK, ONEPLUS, REALME and MOTOROLA are never chosen here and are reached
        // only by calling getOaidByVendor directly.
        if (RomUtils.isMiui()) {
            vendor = Vendor.XIAOMI;
        } else if (RomUtils.isEmui()) {
            vendor = Vendor.HUAWEI;
        } else if (RomUtils.isOppo()) {
            vendor = Vendor.OPPO;
        } else if (RomUtils.isVivo()) {
            vendor = Vendor.VIVO;
        } else if (RomUtils.isMeizu()) {
            vendor = Vendor.MEIZU;
        } else if (RomUtils.isAsus()) {
            vendor = Vendor.ASUS;
        } else if (RomUtils.isSamsung()) {
            vendor = Vendor.SAMSUNG;
        } else if (RomUtils.isLenovo()) {
            vendor = Vendor.LENOVO;
        } else if (RomUtils.isNubia()) {
            vendor = Vendor.NUBIA;
        } else if (RomUtils.isFreemeOs()) {
            vendor = Vendor.FREEMEOS;
        } else if (RomUtils.isZte()) {
            vendor = Vendor.ZTE;
        }

        getOaidByVendor(context, getter, vendor);
    }

    /**
     * 指定厂商并获取设备ID数据
     * <br/><br/>
     * set the oaid getter, call this method to get the devices' oaid
     *
     * @param context Android context
     * @param getter OaidGetter for get oaid
     * @param vendor please indicate devices' vendor type
     */
    public static void getOaidByVendor(Context context, OaidGetter getter, Vendor vendor) {
        Logger.logInfo("start to get the device's oaid by vendor type: " + vendor.getName());

        // The context is checked first: a null context is reported to the getter as
        // CONTEXT_IS_NULL with a null OAID, and if the getter is also null nothing is reported at
        // all.
        if (context == null) {
            Logger.logError("context is null, please set it first!");
            if (getter != null) {
                getter.onResult(ErrorCode.CONTEXT_IS_NULL, null);
            }
            return;
        }

        // Without a getter there is no way to deliver a result, so the call only logs and returns.
        if (getter == null) {
            Logger.logError("getter is null, please set it first!");
            return;
        }

        // Each service receives this wrapper, not the caller's getter, so each result it reports
        // is logged before being forwarded.
        OaidGetter logGetter = new OaidResultLogger(getter);
        // Several vendors share one service; for example, HONOR uses HuaweiIdService. The entry
        // method differs by service: requestOaid, bindService or queryProvider.
        switch (vendor) {
            case XIAOMI:
            case BLACKSHARK:
                new XiaomiIdProvider(context, logGetter).requestOaid();
                break;

            case HUAWEI:
            case HONOR:
                new HuaweiIdService(context, logGetter).requestOaid();
                break;

            case OPPO:
            case REALME:
            case ONEPLUS:
                new OppoIdService(context, logGetter).bindService();
                break;

            case VIVO:
                new VivoIdService(context, logGetter).queryProvider();
                break;

            case ASUS:
                new AsusIdService(context, logGetter).bindService();
                break;

            case MEIZU:
                new MeizuIdService(context, logGetter).queryProvider();
                break;

            case SAMSUNG:
                new SamsungIdService(context, logGetter).bindService();
                break;

            case MOTOROLA:
            case LENOVO:
                new ZuiIdService(context, logGetter).bindService();
                break;
            case NUBIA:
                new NubiaIdService(context, logGetter).queryProvider();
                break;
            case FREEMEOS:
                new CreatorIdService(context, logGetter).bindService();
                break;
            case ZTE:
                new MdidIdService(context, logGetter).bindService();
                break;
            // ZTE and any vendor without its own case, including UNSUPPORT, fall back to
            // MdidIdService.
            default:
                new MdidIdService(context, logGetter).bindService();
                break;
        }
    }

    /**
     * 设置自定义Logger, Provider
     * <br/><br/>
     * you can set the custom Logger and property provider
     *
     * @param logger OaidLogger for logging
     * @param provider OaidProvider handed to RomUtils
     */
    public static void setLoggers(
            OaidGetter.OaidLogger logger,
            OaidGetter.OaidProvider provider) {

        // Only forwards the two objects; OaidManager keeps no copy of either.
        Logger.setListener(logger);
        RomUtils.setPropertyProvider(provider);
    }
}
