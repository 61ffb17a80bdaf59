// Stand-in for RongCloud IM's io.rong.message.ImageMessage: a picture, by its local and its uploaded address.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri localUri;
    private Uri remoteUri;

    /** The body as it comes over the wire: {"imageUri": the uploaded address}. */
    public ImageMessage(byte[] data) {
        try {
            String imageUri = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("imageUri", null);
            remoteUri = imageUri == null ? null : Uri.parse(imageUri);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Only imageUri is written; the library also sends a thumbnail and extra.
            json.put("imageUri", remoteUri == null ? null : remoteUri.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(remoteUri, flags);
    }
}
