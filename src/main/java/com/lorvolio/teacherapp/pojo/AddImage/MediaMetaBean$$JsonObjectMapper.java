package com.lorvolio.teacherapp.pojo.AddImage;

import com.bluelinelabs.logansquare.JsonMapper;

/**
 * Empty mapper subclass; it adds no parse or serialize logic of its own.
 */
public final class MediaMetaBean$$JsonObjectMapper extends JsonMapper<MediaMetaBean> {

}
