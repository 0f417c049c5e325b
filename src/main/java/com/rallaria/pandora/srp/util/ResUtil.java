/*
 * Looks up resources of the context's own package by name. Most methods turn a name and a resource
 * type into an id through Resources.getIdentifier, returning 0 for a null context or an unknown
 * name. getString and getDrawable then load the value for that id. The two styleable methods
 * instead read the package's generated R classes by reflection to get styleable arrays and
 * attribute indexes.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public final class ResUtil {

    /**
     * 获取layout id
     */
    public static int getLayoutId(Context context, String name){
        // getIdentifier returns 0 when no resource of that name and type exists, the same value as
        // for a null context, so 0 from any of these id methods means not found.
        return context == null ? 0 : context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    /**
     * 获取string id
     */
    public static int getStringId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 获取String
     */
    public static String getString(Context context, String name){
        // Unlike the id methods, this reads context directly, and Resources.getString throws
        // Resources.NotFoundException when the id is 0.
        int id = getStringId(context, name);
        return context.getResources().getString(id);
    }

    /**
     * 获取drawable id
     */
    public static int getDrawableId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    /**
     * 获取Style id
     */
    public static int getStyleId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name,"style", context.getPackageName());
    }

    /**
     * 获取 id
     */
    public static int getId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 获取数组id
     */
    public static int getArrayId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /**
     * 获取Drawable
     */
    public static Drawable getDrawable(Context context, String name) {
        if(context == null){
            return null;
        }
        Resources resource = context.getResources();
        int id = getDrawableId(context, name);
        // An id of 0 means not found and maps to null instead of going to getDrawable.
        if(id != 0) {
            return resource.getDrawable(id);
        } else {
            return null;
        }
    }

    /**
     * 获取资源color id
     */
    public static int getColorId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * 获取dimen id
     */
    public static int getDimenId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    /**
     * 获取anim id
     */
    public static int getAnimId(Context context, String name){
        return context == null ? 0 : context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * 获取Styleable数组
     *
     * @param name Styleable 字段名
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try{
            // Loads the nested styleable class by its binary name under the context's package
            // name. A missing class, or any reflection error, is printed and yields null.
            String clsName = context.getPackageName() + ".R$styleable";
            Class<?> cls = Class.forName(clsName);
            for (Field f : cls.getFields()) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Styleable属性索引
     *
     * @param name Styleable 字段名
     * @param styleable 属性名
     */
    public static int getStyleableFieldId(Context context, String name, String styleable) {
        // Index fields are named after the styleable and attribute joined by an underscore, so
        // "MyView" and "textColor" give MyView_textColor.
        String fullName = name + "_" + styleable;
        String clsName = context.getPackageName() + ".R";
        try{
            Class<?> rCls = Class.forName(clsName);
            Class<?>[] rClsArr = rCls.getClasses();
            // Walks R's public nested classes to find the one named styleable, rather than loading
            // R$styleable by name.
            for(Class<?> cls : rClsArr) {
                if(cls.getSimpleName().equals("styleable")) {
                    for (Field f : cls.getFields()) {
                        if (f.getName().equals(fullName)) {
                            return (Integer) f.get(null);
                        }
                    }
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
        // 0 is returned both when nothing matches and for an attribute at index 0.
        return 0;
    }
}
