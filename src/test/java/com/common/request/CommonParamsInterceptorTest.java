/*
 * Drives CommonParamsInterceptor through a real OkHttp client whose last interceptor captures the
 * rewritten request and answers it locally, so nothing reaches the network. Each test checks where
 * the common parameters and the signature end up: appended to a form body, or added to the query
 * for GET, multipart and JSON requests. It also checks which values feed the hash, traced by hand
 * in sorted-key order.
 */
package com.common.request;

import static org.junit.Assert.assertEquals;

import com.common.utils.ContextUtils;
import com.common.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class CommonParamsInterceptorTest {

    /**
     * Set by the capturing interceptor during each call; send reads it back once the call returns.
     */
    private Request sent;

    /** Runs the request through the interceptor and keeps what would go on the wire. */
    private Request send(Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    // Runs after CommonParamsInterceptor, so this is the rewritten request; a stub
                    // 200 with an empty body ends the chain.
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build();
        client.newCall(request).execute().close();
        return sent;
    }

    /** The values sorted by "key=value", joined, with the agreed secret: channel huawei, serial 1, version 1.0.2. */
    private static String hash(String values) {
        // Callers pass the values already in sorted-key order, since this helper only appends the
        // suffix and hashes.
        return Md5Utils.INSTANCE.getMd5Code(values + CommonParamsInterceptor.Companion.getSECURITYCODE());
    }

    @Test
    public void formPostGetsCommonParamsAndUppercaseHashInBody() throws IOException {
        Request request = send(new Request.Builder().url("https://api.dating-app.example/app/Index/login")
                .post(new FormBody.Builder().add("tel", "13800000001").add("password", "x y").build()).build());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        // sorted: channel=huawei, password=x y, serial=1, tel=138..., version=1.0.2
        List<String> fields = Arrays.asList(body.readUtf8().split("&"));
        // The original fields keep their order and encoded form; the common fields follow in an
        // order the test does not fix.
        assertEquals(Arrays.asList("tel=13800000001", "password=x%20y"), fields.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("channel=huawei", "version=1.0.2", "serial=1")), new HashSet<>(fields.subList(2, 5)));
        // The hash comes last and is compared without lowercasing; the password is hashed decoded,
        // as "x y", while the wire carries x%20y.
        assertEquals("hash=" + hash("huaweix y113800000001" + "1.0.2"), fields.get(5));
        // A form post adds nothing to the query.
        assertEquals(null, request.url().query());
    }

    @Test
    public void getAndMultipartGetCommonParamsAndLowercaseHashInQuery() throws IOException {
        HttpUrl url = send(new Request.Builder().url("https://api.dating-app.example/app/Dy/list?uid=7&page=2").build()).url();
        assertEquals("huawei", url.queryParameter("channel"));
        assertEquals("1", url.queryParameter("serial"));
        // Keys sort as channel, page, serial, uid, version, so the values join as the channel
        // value, then 2, 1, 7 and 1.0.2.
        assertEquals(hash("huawei2171.0.2").toLowerCase(), url.queryParameter("hash"));

        File image = File.createTempFile("pic", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", null, RequestBody.create(MediaType.parse("text/plain"), "7"))
                .addFormDataPart("img", image.getName(), RequestBody.create(MediaType.parse("image/*"), image)).build();
        // The multipart upload signs into the query too, with uid's 7 between serial's 1 and
        // version's 1.0.2.
        url = send(new Request.Builder().url("https://api.dating-app.example/app/Index/upload").post(multipart).build()).url();
        // only the text part enters the hash; the file part is skipped
        assertEquals(hash("huawei171.0.2").toLowerCase(), url.queryParameter("hash"));
        assertEquals("1.0.2", url.queryParameter("version"));
    }

    /** An escaped plus or percent in a query is decoded once before hashing; a JSON body, with no "=", adds an empty value. */
    @Test
    public void escapedQueryValueAndJsonBodyAreHashed() throws IOException {
        HttpUrl url = send(new Request.Builder().url("https://api.dating-app.example/app/Dy/list?uid=7&word=a%2Bb%25").build()).url();
        // word sorts after version, so its decoded value a+b% ends the hashed string.
        assertEquals(hash("huawei171.0.2a+b%").toLowerCase(), url.queryParameter("hash"));
        url = send(new Request.Builder().url("https://api.dating-app.example/app/Dy/list")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"uid\":7}")).build()).url();
        // Only the common values appear, since the empty value from the JSON body adds no
        // characters.
        assertEquals(hash("huawei11.0.2").toLowerCase(), url.queryParameter("hash"));
    }
}
