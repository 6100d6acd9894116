/*
 * Stores a user id and an encoded password in a file as the text "user:encoded". encode splits
 * each char into a high and low 4-bit half with makeHalves, then encrypt writes each half once per
 * key char, XORed with that key char. decode reverses this through decrypt and joinHalves, but
 * only when given the permit passed to the constructor. decrypt keeps one value per key-length
 * block and requires every copy in the block to agree. generatePasswordFile chains encode, a
 * decode check and writeToFile, then reads both parts back; each reading method returns null when
 * the supplied permit does not equal the stored one.
 */
package com.welnomex.probe;

import com.welnomex.probe.log.ProbeLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encodes a string by splitting each char into two 4 bit halves and
 * XORing every half with each char of the magic key in turn.
 * Decoding XORs back and returns null unless all copies of a half agree.
 * Password files hold "user:encodedPassword".
 */
public class CynEncryptor
{
      public static final String COPYRIGHT
      = "Licensed Materials - Property of Acme" + "\n\n" +
            "5724-L62" + "\n\n" +
            "(C) Copyright Acme Ltd. 2004, 2006 All Rights Reserved." + "\n\n" +
            "US Government Users Restricted Rights - Use, duplication or" + "\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." +
            "\n\n" +  "@(#)36 1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/CynEncryptor.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:22:01\n\n";

      /**
       * The key's length sets how many copies of each half the encoding holds, and the same key
       * must be used to decode.
       */
      private transient String magicKey_ = null;
      /**
       * Shared secret compared with equals against the pmt argument of each reading method; a
       * mismatch gives null, not an exception.
       */
      private transient String permit_ = null;
      /**
       * Upper bound on the password length that generatePasswordFile accepts; longer input returns
       * without writing anything.
       */
      private static int MAX_LEN = 1000;

      public CynEncryptor(String magickey,String permit) {
            magicKey_ = magickey;
        permit_ = permit;
      }
      // check original length and halves generated length
      // if not equal return null, else return result
      // the encryption
      public String encode(String input) {
            if(input == null)
                  return null;
            int len = input.length();
            String halfs = makeHalves(input,len);
        int newLen = halfs.length();
        // makeHalves yields two chars per input char, so "AB" gives 4 halves, and with a 3-char
        // key encrypt then gives 12 encoded chars.
        if(newLen != 2*len)
            return null;
            String result = encrypt(halfs,newLen);
        halfs = null;        
            return result;
      }
      // dencrypt
      public String decode(String input, String pmt) {
            if(input == null || pmt == null)
                  return null;
        // The permit must match exactly before any decoding happens; encode needs none.
        if(!pmt.equals(permit_))
            return null;
            int len = input.length();
            // decrypt collapses each key-length block to one half, or gives null if the copies
            // disagree; joinHalves then pairs the halves back into chars.
            String dec = decrypt(input,len);
        if(dec == null)
            return null;
        int newLen = dec.length();
            String result = joinHalves(dec,newLen);
        dec = null;
            return result;
      }
      // reads the user id stored in the password file
      public String getUidFromFile(String filename, String pmt)
            throws IOException
      {
            // only callers holding the permit may read
        if(pmt == null || !pmt.equals(permit_))
            return null;
            if(filename == null) {
                  String logKey =
                        "PROBE_MAIN_CYNENCRYPTOR_INVALID_PARAM";
                  ProbeLogger.getInstance().writeLog(
                        ProbeLogger.ERROR, logKey,
                        new Object[] {  "getUidFromFile()"  }
                        );
                  return null;
            }
            // Delegates to readUserIdFromFile, which checks the permit again and returns null for
            // a zero-length file.
            String ruid = readUserIdFromFile(filename,pmt);
            if(ruid != null )
                  return ruid;
            else
                  return null;

      }
      public String getPasswdFromFile(String filename,String pmt)
            throws IOException
      {
            // only callers holding the permit may read
        if(pmt == null || !pmt.equals(permit_))
            return null;
            if(filename == null)
                  return null;
            String rpaswd = readPasswdFromFile(filename,pmt);
            String tempPswd = null;
            if(rpaswd != null )
            {
                  // The file holds the encoded form, so it must go through decode with the same
                  // permit to give the plain password.
                  tempPswd = decode(rpaswd,pmt);
                  if(tempPswd != null)
                        return tempPswd;
                  else
                        return null;
            }
            else
                  return null;
      }

      // from the encrypted file
      public String readUserIdFromFile(String filename,String pmt)
            throws IOException
      {
            // only callers holding the permit may read
        if(pmt == null || !pmt.equals(permit_))
            return null;
            if(filename == null)
                  return null;
            File file = new File(filename);
      // File.length is 0 both for an empty file and for one that does not exist, so both give null
      // here.
      long length = file.length();
      if(length == 0)
      {
            return null;
      }
      byte[] byte_buffer = new byte[(int) length];
      FileInputStream file_is = null;
      try {
          file_is = new FileInputStream(file);
          // A single read into the buffer sized from the file length; -1 means nothing could be
          // read at all.
          int n = file_is.read(byte_buffer);
          if(n == -1) {
                  throw new IOException(filename + " is empty");
          }
      }
      catch(IOException e) {
            throw e;
        }
      finally {
            try {
                if(file_is != null)
                    file_is.close();
                }
                catch(IOException ignore) {}
      }
      String buffer = new String(byte_buffer);
      // The user id is the text before the first colon; for "admin:xyz" this gives "admin".
      int index = buffer.indexOf(':');
      String user = buffer.substring(0,index);
      return user;
    }

    /**
     * Read from encrypted file
     */
    public String readPasswdFromFile(String filename,String pmt)
            throws IOException
      {
            // only callers holding the permit may read
        if(pmt == null || !pmt.equals(permit_))
            return null;
            if(filename == null)
                  return null;
            File file = new File(filename);
            long length = file.length();
            if(length == 0)
            {
                  return null;
            }
            byte[] byte_buffer = new byte[(int) length];
            FileInputStream file_is = null;
            try {
                  file_is = new FileInputStream(file);
            int n = file_is.read(byte_buffer);
            if(n == -1) {
                throw new IOException(filename + " is empty");
            }
            }
            catch(IOException e) {
                throw e;
            }
            finally {
                try {
                    if(file_is != null)
                        file_is.close();
                }
                catch(IOException ignore) {}
            }

            String buffer = new String(byte_buffer);
            int index = buffer.indexOf(':');
            // Everything after the first colon is the password, so the encoded text may itself
            // contain colons; for "admin:x:y" this gives "x:y".
            String pswd = buffer.substring(index+1, buffer.length());
            return pswd;
      }

      /**
       *  Write the admin and encrypted passwd to a file
       */
      public void writeToFile(String filename,
                              String admin, String pswd, int paswdLen)
            throws IOException
      {
            if(filename == null || admin == null || pswd == null )
                  return;

            File file = new File(filename);
            // Stored as user, colon and encoded password with no newline; a new FileOutputStream
            // replaces any earlier content of the file.
            String buffer = new String(admin + ":" + pswd);
            // getBytes uses the platform default charset, the same one new String uses when the
            // read methods turn the bytes back into text.
            byte[] byte_buffer = buffer.getBytes();
            FileOutputStream ots = null;
            try {
                  ots = new FileOutputStream(file);
                  ots.write(byte_buffer);
            }
            catch (IOException e) {
                throw e;
            }
            finally {
                try {
                    if(ots != null)
                        ots.close();
                }
                catch(IOException ignore) {}
            }
      }

      // encodes the password, checks it round-trips, writes uid:password
      // to the file and reads it back for comparison
      public void generatePasswordFile(String uid, String inputPswd,
                                    String filename)
            throws IOException
      {
            if(uid == null || inputPswd == null || filename == null )
                return;
        if (inputPswd.length() > MAX_LEN)
          return ;

            String enpaswd = encode(inputPswd);
            // Decoding with the instance's own permit checks that the password survives the round
            // trip before anything is written; chars above 0xFF lose their high bits in makeHalves
            // and so fail this comparison.
            String actpaswd = decode(enpaswd,permit_);
            if(inputPswd.compareTo(actpaswd) != 0)
                  return;
            writeToFile(filename,uid,enpaswd,enpaswd.length());
            // Reads the file back through the same methods the getters use, then compares the user
            // id and the decoded password with the inputs.
            String user = readUserIdFromFile(filename,permit_);
            String paswd = readPasswdFromFile(filename,permit_);
            String decodedPaswd = decode(paswd,permit_);
            if(uid.compareTo (user) != 0)
                  return;
            if(inputPswd.compareTo(decodedPaswd) != 0)
                return;

      }
    private String makeHalves(String input, int len)
    {
        if(input == null)
            return null;

        int k = 0;
        int reslen = 2*len;
        char[] result = new char[reslen];
        char[] inputchar= input.toCharArray();

        // Only bits 0 to 7 of each char are kept: 'A' (0x41) gives halves 4 and 1, each stored as
        // a char from 0 to 15.
        for(int i=0; i<len; i++)
            {
            //get first half of bit pattern
            int fhalf = (inputchar[i] >> 4) & 0x0000000F;
            //get second half of bit pattern
            int shalf = inputchar[i] & 0x0000000F;

            result[k++] = (char)fhalf;
            result[k++] = (char)shalf;
        }

        String res = new String(result);
        return res;

    }
    private String joinHalves (String input, int len)
    {
        if(input == null)
            return null;

        // Two halves make one char; the loop reads i and i+1 and steps by two.
        int reslen = len/2;
        char[] result = new char[reslen];
        int k = 0;
        char[] inputchar= input.toCharArray();
        for(int i=0; i<len; i+=2)
        {
            // first half
            int fhalf = (inputchar[i] << 4) & 0x000000F0;
            int shalf = inputchar[i+1]  & 0x0000000F;
            // Rebuilds the char from its halves: 4 shifted left by four, ORed with 1, gives 0x41
            // again.
            int joined = fhalf | shalf;
            result[k++] = (char)joined;
        }

        return new String(result);

    }
    /**
     *  encrypt
     *
     * @return the encrypted value in a string
     */
    private String encrypt (String input, int len) {
        if(input == null)
            return null;

        int magLen = magicKey_.length();
        // Each half becomes magLen chars, so the output is len times the key length long.
        int reslen = len * magLen;

        char[] result = new char[reslen];

        int k = 0;

        char[] inputchar= input.toCharArray();
        char[] magicKeychar = magicKey_.toCharArray();
        for(int i=0; i<len; i++)
        {
            for(int j=0; j<magLen;j++) {
                //key xor = encrypted char
                int enChar= inputchar[i] ^ magicKeychar[j];

                // For key "abc" a half h is written as h^'a', h^'b', h^'c' in that order, so
                // copies of one half sit next to each other.
                result[k++] = (char)enChar;
            }
        }
        String res = new String(result);
        return res;
    }

    /**
     *  decrypt
     *
     * @return the decrypted value in a string, or null on a mismatch
     */
    private String decrypt (String input, int len) {

        if(input == null)
            return null;

        int magLen = magicKey_.length();

        // One output half per key-length block of input.
        int reslen = len/magLen ;
        int k = 0;

        char[] result = new char[reslen];

        // decipher
        for(int i=0; i<len; i+= magLen)
        {
            // Reset for each block; it holds the first decoded copy, and the later copies in the
            // block are checked against it.
            char prevChar = 0;
            for(int j=0;j<magLen;j++)
            {
                // within range
                if(!(i+j < len))
                {
                        return null;
                }
                //for the same char key xor original char back

                    char[] inputchar= input.toCharArray();
                    char[] magicKeychar = magicKey_.toCharArray();
                    // XOR with the same key char that encrypt used at this offset in the block
                    // gives the half back.
                    int deChar = inputchar[i+j] ^ magicKeychar[j];

                // later copies must match the first one
                if(j > 0)
                {
                    // check prevoius one first
                    if(prevChar != (char)deChar) {
                            // Any disagreement among the copies of a half is treated as input not
                            // made by encrypt with this key, and decode then returns null.
                            result = null;
                            return null ;
                    }
               }
                else
                {
                            prevChar = (char)deChar;
                            // Only the first copy in each block goes into the result; the other
                            // copies serve only as checks.
                            result[k++] = (char)deChar;
                }
            }
        }

        return new String(result);
    }

}
