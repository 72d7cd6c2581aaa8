/*
 * Gson deserializer for Response that turns any result code other than APICode.SUCCESS into an
 * APIException before the payload is read. On failure, the body is first parsed as a raw Response
 * so the exception carries its code, message and body. On success, the body is parsed into the
 * requested type.
 */
package com.veldezo.youxi.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veldezo.youxi.exception.APICode;
import com.veldezo.youxi.exception.APIException;
import com.veldezo.youxi.response.Response;

import java.lang.reflect.Type;

public class ResponseAdapter implements JsonDeserializer<Response> {

    /**
     * A plain Gson without this adapter registered, so parsing here never calls back into
     * deserialize.
     */
    private Gson defaultGson = new Gson();

    @Override
    public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.get("code").getAsInt() != APICode.SUCCESS) {
            Response response = defaultGson.fromJson(json, Response.class);
            throw new APIException(response.code, response.message, response);
        } else return defaultGson.fromJson(jsonObject.toString(), typeOfT);
    }
}
