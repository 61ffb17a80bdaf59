package com.valvira.niuniuqiche.openapi;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * SM4 (CBC, PKCS#7 padding) for replies the server sends encrypted: the body text is Base64, the
 * key is 32 hex digits (R.string.sm_key) and the IV comes Base64-coded with the reply.
 */
public class SM4Util {

    private SM4Util() {
    }

    /**
     * @param cipherText64 Base64 of the encrypted text
     * @param hexKey       the 128-bit key as hex digits
     * @param iv64         Base64 of the 16-byte IV
     * @return the plain text (UTF-8)
     * @throws Exception when the key, IV or text is malformed or the padding does not check out
     */
    public static String decrypt(String cipherText64, String hexKey, String iv64) throws Exception {
        byte[] cipherBytes = Base64.decode(cipherText64, Base64.DEFAULT);
        byte[] key = Hex.decode(hexKey);
        byte[] iv = Base64.decode(iv64, Base64.DEFAULT);
        // SM4 works on 16-byte blocks with a 16-byte key, so the IV must be 16 bytes and the key
        // 32 hex digits; other lengths make init throw.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        // getOutputSize is an upper bound that still counts the padding; only the first len bytes
        // are text. E.g. 32 cipher bytes holding 20 text bytes give len 20 after 12 padding bytes
        // are cut.
        byte[] out = new byte[cipher.getOutputSize(cipherBytes.length)];
        int len = cipher.processBytes(cipherBytes, 0, cipherBytes.length, out, 0);
        // doFinal checks and cuts the PKCS#7 padding; a wrong key or IV usually fails here.
        len += cipher.doFinal(out, len);
        return new String(out, 0, len, StandardCharsets.UTF_8);
    }
}
