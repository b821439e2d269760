/*
 * Keeps text as AES-GCM encrypted entries in a bundled resource and returns decrypted strings by
 * index. The first read loads a 32-byte key, an entry count and length-prefixed entries. Later
 * reads decrypt one entry and cache it. concat lets a stored entry act as a StringConcatFactory
 * recipe.
 */
package io.veil.archive;

import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.StringConcatException;
import java.lang.invoke.StringConcatFactory;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TextVault {
    /**
     * These three fields are filled together on the first read and guarded by read's class lock.
     */
    private static byte[][] entries; private static byte[] key; private static String[] cache;
    /**
     * source is parsed as an entry index, and non-numeric text throws NumberFormatException.
     */
    public static CallSite concat(MethodHandles.Lookup l,String recipe,MethodType type,String source,Object... args) throws StringConcatException { String mask=read(Integer.parseInt(source)); return StringConcatFactory.makeConcatWithConstants(l,recipe,type,mask,args); }
    public static synchronized String read(int i) {
        try { if(entries==null)try(DataInputStream in=new DataInputStream(TextVault.class.getResourceAsStream("/assets/archive_repository/archive.bin"))){key=in.readNBytes(32);int n=in.readInt();entries=new byte[n][];cache=new String[n];for(int j=0;j<n;j++)entries[j]=in.readNBytes(in.readInt());}
            // Each entry holds a 12-byte nonce, then the ciphertext with its 128-bit tag. A bad
            // tag, a missing resource or an index out of range each ends as an
            // IllegalStateException.
            if(cache[i]!=null)return cache[i];byte[] item=entries[i];Cipher c=Cipher.getInstance("AES/GCM/NoPadding");c.init(Cipher.DECRYPT_MODE,new SecretKeySpec(key,"AES"),new GCMParameterSpec(128,Arrays.copyOf(item,12)));return cache[i]=new String(c.doFinal(item,12,item.length-12),StandardCharsets.UTF_8);
        } catch(Exception e){throw new IllegalStateException("RECORD UNAVAILABLE",e);}
    }
}
