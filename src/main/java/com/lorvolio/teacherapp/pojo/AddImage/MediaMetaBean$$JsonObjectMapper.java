/*
 * Converts MediaMetaBean to and from JSON with Jackson's streaming parser and generator under
 * LoganSquare. parse walks exactly one object and hands each key to parseField, which fills the
 * bean through its setters. serialize writes the two strings back under the same photoUrl and
 * photo_caption keys, so a bean survives a write-then-parse round trip.
 */
package com.lorvolio.teacherapp.pojo.AddImage;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * LoganSquare mapper of MediaMetaBean: reads and writes the url and the caption.
 */
public final class MediaMetaBean$$JsonObjectMapper extends JsonMapper<MediaMetaBean> {

    @Override
    public MediaMetaBean parse(JsonParser jsonParser) throws IOException {
        MediaMetaBean instance = new MediaMetaBean();
        // A fresh parser has no current token yet, so it is advanced once; a parser already
        // positioned on the object is used as it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object is skipped whole and yields null, so a caller must handle
        // a null bean.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // skipChildren passes over an object or array value that parseField did not read, such
            // as one under an unknown key, so the loop lands on the next field name; for a scalar
            // value it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MediaMetaBean instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("photoUrl".equals(fieldName)) {
            // getValueAsString(null) gives text for strings, numbers and booleans and null for a
            // JSON null, which then replaces the empty string set by the bean's constructor.
            instance.setPhotoUrl(jsonParser.getValueAsString(null));
        } else if ("photo_caption".equals(fieldName)) {
            instance.setPhotoCaption(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(MediaMetaBean object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null field is left out entirely, while an empty string is still written.
        if (object.getPhotoUrl() != null) {
            jsonGenerator.writeStringField("photoUrl", object.getPhotoUrl());
        }
        if (object.getPhotoCaption() != null) {
            jsonGenerator.writeStringField("photo_caption", object.getPhotoCaption());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
