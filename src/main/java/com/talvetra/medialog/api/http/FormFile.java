/*
 * Immutable description of one multipart upload part. OKHttpClient uses the parameter name as the
 * form field, the file's own name as the filename, and parses the content type for the part's
 * body.
 */
package com.talvetra.medialog.api.http;

import java.io.File;

/**
 * A file to upload as one part of a multipart form.
 */
public class FormFile {
    private final String parameterName;
    private final File file;
    private final String contentType;

    public FormFile(String parameterName, File file, String contentType) {
        this.parameterName = parameterName;
        this.file = file;
        this.contentType = contentType;
    }

    public String getParameterName() {
        return parameterName;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}
