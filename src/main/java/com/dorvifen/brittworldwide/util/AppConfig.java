/*
 * Holds one constant, the configuration file name, and cannot be instantiated.
 */
package com.dorvifen.brittworldwide.util;

/**
 * 配置文件相关数据
 */
public class AppConfig {
    private AppConfig() {
    }

    public static final String FILE_NAME = "app_config";
}
