/*
 * Builds byte buffers from identifier strings, an optional int token and a hex sign key, then
 * hashes each buffer with MD5 through CryptoUtils. Each method writes its fields in a fixed order,
 * so the side that checks a digest must use the same method and field order. The methods are
 * stateless and share no data. Four return raw digest bytes and one returns a hex string.
 */
package com.ixrirex.smartlock.home.utils

import com.obtetec.libprotocol.utils.CryptoUtils
import java.nio.ByteBuffer

class SignatureUtils {
    // MD5 digests over the UTF-8 fields, the token and the hex-decoded sign key
    companion object Signer{
        fun digestUserToken(authUserId:String?, keyId:String?, token:Int, signKey:String?):ByteArray{
            var byteBuffer: ByteBuffer? = null
            if(authUserId!=null && keyId!=null){
                // Capacity is the sum of String.length values plus 20 spare bytes. array() hashes
                // the whole backing array, so any unwritten bytes stay zero and are hashed too.
                // For example, ids "ab" and "cd" with an 8-byte key give a 24-byte buffer: 4 id
                // bytes, 4 token bytes and 8 key bytes are written, and the last 8 bytes are zero.
                byteBuffer = ByteBuffer.allocate(authUserId.length + keyId.length + 8 + 4 + 8)
                byteBuffer.put(authUserId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(keyId.toByteArray(Charsets.UTF_8))
                // The token is written big-endian, which is ByteBuffer's default order.
                byteBuffer.putInt(token)
                // If the decoded key is longer than the bytes left in the buffer, put throws
                // BufferOverflowException.
                byteBuffer.put(CryptoUtils.hexStr2Byte(signKey))
            }
            // If either id is null, the buffer stays null and md5 receives null.
            return CryptoUtils.md5(byteBuffer?.array())
        }

        fun digestThreePartToken(authUserId:String?, keyId: String?, userId:String?, token:Int,signKey:String?):ByteArray{
            var byteBuffer: ByteBuffer? = null
            if(userId!=null && keyId!=null && authUserId!=null){
                // This uses the same 20-byte allowance, with a third id added ahead of the token.
                byteBuffer = ByteBuffer.allocate(authUserId.length+userId.length+keyId.length+8+4+8)
                byteBuffer.put(authUserId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(keyId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(userId.toByteArray(Charsets.UTF_8))
                byteBuffer.putInt(token)
                byteBuffer.put(CryptoUtils.hexStr2Byte(signKey))
            }
            return CryptoUtils.md5(byteBuffer?.array())
        }

        fun digestLockToken(keyId: String?, userId: String?, token: Int, signKey: String?):ByteArray{
            var byteBuffer: ByteBuffer? = null
            if(keyId!=null && userId!=null){
                byteBuffer = ByteBuffer.allocate(keyId.length + userId.length + 8 + 4 + 8)
                byteBuffer.put(keyId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(userId.toByteArray(Charsets.UTF_8))
                byteBuffer.putInt(token)
                byteBuffer.put(CryptoUtils.hexStr2Byte(signKey))
            }
            return CryptoUtils.md5(byteBuffer?.array())
        }


        fun digestKeyToken(lockId:String?, token:Int, signKey:String?): ByteArray{
            var byteBuffer:ByteBuffer? = null
            if(lockId!=null){
                // With only lockId, a 5-char id gives a 25-byte buffer.
                byteBuffer = ByteBuffer.allocate(lockId.length + 8 + 4 + 8)
                byteBuffer.put(lockId.toByteArray(Charsets.UTF_8))
                byteBuffer.putInt(token)
                byteBuffer.put(CryptoUtils.hexStr2Byte(signKey))
            }
            return CryptoUtils.md5(byteBuffer?.array())
        }

        fun signToHexString(authUserId: String?, keyId: String?, userId: String?, signKey: String?):String{
            var byteBuffer: ByteBuffer? = null
            if(authUserId!=null && keyId!=null && userId!=null){
                // No token is written here, so the key may use all 16 spare bytes.
                byteBuffer = ByteBuffer.allocate(authUserId.length + keyId.length + userId.length + 4*4)
                byteBuffer.put(authUserId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(keyId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(userId.toByteArray(Charsets.UTF_8))
                byteBuffer.put(CryptoUtils.hexStr2Byte(signKey))
            }
            // The digest is returned as a hex string instead of raw bytes.
            return CryptoUtils.md52HexStr(byteBuffer?.array())
        }
    }
}
