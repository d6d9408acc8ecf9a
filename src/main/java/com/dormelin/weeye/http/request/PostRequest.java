/*
 * Collects body state through fluent calls and turns it into a POST in build. upJson keeps a
 * serialized JSON string, addFileParams queues key and file pairs, and the inherited params fill
 * form or multipart fields. Because the JSON check comes first, once upJson has run both params
 * and files are left out of the body.
 */
package com.dormelin.weeye.http.request;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST: a JSON body when upJson was called, a multipart body when files were added, else the
 * parameters as a form body.
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.get("application/octet-stream");
    /**
     * Null until upJson; a second call replaces the first string.
     */
    private String json;
    /**
     * Kept in call order; one key may repeat, and each entry becomes its own part.
     */
    private final List<FileParam> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return this;
    }

    /**
     * A null list adds nothing; calls add up and never clear earlier files.
     */
    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File file : files) {
                this.files.add(new FileParam(key, file));
            }
        }
        return this;
    }

    @Override
    protected void build(Request.Builder builder) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (FileParam file : files) {
                // The part's filename is the file's own name; the file is read when OkHttp writes
                // the body, not here.
                multipart.addFormDataPart(file.key, file.file.getName(), RequestBody.create(STREAM, file.file));
            }
            body = multipart.build();
        } else {
            // With no params and no files this sends an empty form body.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        builder.url(url).post(body);
    }

    private static class FileParam {
        final String key;
        final File file;

        FileParam(String key, File file) {
            this.key = key;
            this.file = file;
        }
    }
}
