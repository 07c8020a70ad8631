package com.example.baselibrary.bean;

/** The server's answer about the latest version; the fields are named as its JSON names them. */
public class VersionInforBean {
    public int version_code;
    public String version_name;
    public String download_url;
    public String update_content;
}
