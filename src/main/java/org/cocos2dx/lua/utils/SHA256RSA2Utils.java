/*
 * Signs strings with SHA256withRSA using a PKCS#8 private key, and checks such signatures with an
 * X.509 public key; both keys are given as Base64 text with or without PEM header lines. Each
 * method strips the armour, decodes the key and rejects moduli under 2048 bits. Signatures are
 * written and read as URL-safe Base64 without wrapping, so output from signSHA256RSA2 is in the
 * form verifySHA256RSA2 expects. Failures are printed and returned as null or false rather than
 * thrown.
 */
package org.cocos2dx.lua.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SHA256RSA2Utils {

    private static final String KEY_ALGORITHM = "RSA"; // 密钥生成算法
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA"; // 签名算法
    private static final int RSA2_MIN_KEY_SIZE = 2048; // RSA2最小密钥长度（位）

    /**
     * 使用RSA2私钥对字符串进行签名
     * @param content 待签名字符串
     * @param base64PrivateKey Base64编码的PKCS8格式私钥字符串
     * @return 签名结果（Base64编码），失败返回null
     */
    public static String signSHA256RSA2(String content, String base64PrivateKey) {
        // The lazy .*? lets any label sit between BEGIN and PRIVATE KEY, but the bytes are parsed
        // as PKCS#8 whatever the label says. The line-break rule turns text such as "AB  \r\n  CD"
        // into "AB\nCD".
        try {
            // 1. 去除私钥头尾标识，只保留中间的Base64字符串
            String privateKeyContent = base64PrivateKey
                    .replaceAll("-----BEGIN.*?PRIVATE KEY-----", "")
                    .replaceAll("-----END.*?PRIVATE KEY-----", "")
                    // 替换所有连续的空格和换行符为单个换行符
                    .replaceAll("\\s*\\r?\\n\\s*", "\n")
                    .trim();

            // 2. 将处理后的私钥字符串转换为字节数组
            byte[] keyBytes = Base64.decode(privateKeyContent.getBytes(StandardCharsets.US_ASCII), Base64.DEFAULT);

            // 3. 加载私钥
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // Bytes that are not a valid PKCS#8 RSA key make this throw, which ends in the generic
            // catch and a null result.
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            // 4. 验证私钥长度
            if (((RSAPrivateKey) privateKey).getModulus().bitLength() < RSA2_MIN_KEY_SIZE) {
                // A 1024-bit key, for example, fails here, and the method returns null instead of
                // a signature.
                throw new IllegalArgumentException("RSA2私钥长度必须≥2048位，当前："
                        + ((RSAPrivateKey) privateKey).getModulus().bitLength() + "位");
            }

            // 5. 初始化签名器
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            // The content is hashed as UTF-8 bytes, matching the encoding verifySHA256RSA2 uses.
            signature.update(content.getBytes(StandardCharsets.UTF_8));

            // 6. 生成最终签名（Base64编码，URL_SAFE + NO_WRAP）
            byte[] signatureBytes = signature.sign();
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on
            // one line.
            return Base64.encodeToString(signatureBytes, Base64.URL_SAFE | Base64.NO_WRAP);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the public key loads, is at least 2048 bits, and the decoded
     * signature matches the UTF-8 bytes of content; every exception becomes false.
     */
    public static boolean verifySHA256RSA2(String content, String signatureStr, String base64PublicKey) {
        Log.d("Verify", "待验签内容：" + content);
        Log.d("Verify", "签名字符串：" + signatureStr);
        Log.d("Verify", "公钥原始字符串：" + base64PublicKey);
        try {
            // 1. 公钥去除头尾标识
            String publicKeyContent = base64PublicKey
                    .replaceAll("-----BEGIN.*?PUBLIC KEY-----", "")
                    .replaceAll("-----END.*?PUBLIC KEY-----", "")
                    // 替换所有连续的空格和换行符为单个换行符
                    .replaceAll("\\s*\\r?\\n\\s*", "\n")
                    .trim();

            // Base64解码为字节数组
            byte[] keyBytes = Base64.decode(publicKeyContent.getBytes(StandardCharsets.US_ASCII), Base64.DEFAULT);

            // 2. 加载公钥
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            // 3. 验证公钥长度
            int keyLength = ((RSAPublicKey) publicKey).getModulus().bitLength();
            if (keyLength < RSA2_MIN_KEY_SIZE) {
                throw new IllegalArgumentException("RSA2公钥长度必须≥2048位，当前：" + keyLength + "位");
            }

            // 4. 初始化验签器
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(content.getBytes(StandardCharsets.UTF_8));

            // 5. 签名用URL_SAFE解码
            byte[] signData = Base64.decode(signatureStr, Base64.URL_SAFE | Base64.NO_WRAP);
            // The signature text is decoded with the same URL-safe alphabet that signSHA256RSA2
            // writes.
            return sig.verify(signData);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
