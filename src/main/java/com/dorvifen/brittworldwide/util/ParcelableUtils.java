/*
 * Writes an object's declared fields into a Parcel by reflection, choosing the Parcel method from
 * each field's type name.
 */
package com.dorvifen.brittworldwide.util;

import android.os.Parcel;

import java.lang.reflect.Field;

/**
 * Parcelable工具类
 */
public class ParcelableUtils {
    private ParcelableUtils() {
    }

    /**
     * 序列化
     * @param object 待序列化的实例
     * @param dest Parcel
     */
    public static void writeToParcel(Object object, Parcel dest) {
        try {
            // Only fields declared by the object's own class are written, not inherited ones. A
            // reader must read them back in the order getDeclaredFields returned them.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String typeName = field.getType().getName();
                // Fields of any other type write nothing. An IllegalAccessException is printed,
                // and the fields after it are not written.
                switch (typeName) {
                    case "java.lang.String":
                        dest.writeString((String) field.get(object));
                        break;
                    case "java.lang.Integer":
                    case "int":
                        dest.writeInt(field.getInt(object));
                        break;
                    case "java.lang.Long":
                    case "long":
                        dest.writeLong(field.getLong(object));
                        break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void coverFromParcel(Object object, Parcel source) {

    }

}
