/*
 * Holds the download-start tracker URLs and the local path of an APK being downloaded.
 */
package com.zt.xuanyin.entity.model;

import java.io.Serializable;
import java.util.List;

public class Complete implements Serializable {
    public List<String> downloadstart;
    public String file;
}
