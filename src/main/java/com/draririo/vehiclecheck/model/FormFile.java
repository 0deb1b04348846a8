/*
 * One file part of a multipart/form-data upload. PostFormEntity writes its formName, fileName and
 * contentType into the part header, followed by data.
 */
package com.draririo.vehiclecheck.model;

/**
 * 多部分表单（multipart/form-data）上传的一个文件
 */
public class FormFile {
    private String fileName;        //上传的文件名
    /**
     * Kept by reference: the constructor and getData share the caller's array.
     */
    private byte[] data;            //文件内容
    private String formName;        //表单字段名
    private String contentType;     //内容类型，如 application/octet-stream
    private String fileType;        //文件扩展名，如 jpg

    /**
     * Values are stored as given; none is checked for null here.
     */
    public FormFile(String fileName, byte[] data, String formName, String contentType, String fileType) {
        this.fileName = fileName;
        this.data = data;
        this.formName = formName;
        this.contentType = contentType;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }

    public String getFormName() {
        return formName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileType() {
        return fileType;
    }
}
