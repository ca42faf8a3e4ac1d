package com.alritia.psd.tracupdate;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Derives a DES key from a fixed pattern and the package name, then decrypts Base64 text with it.
 * An instance must be built first, because key derivation reads the static context and package
 * name.
 */
public  class    Encryption {

	private static Context context;
private static String PK_N="";

	/**
	 * Both fields are static, so every later call uses the values from the most recently built
	 * instance.
	 */
	public Encryption(Context c) {
		this.context = c;
		PK_N = context.getPackageName();

	}

	/**
	 * Returns the decrypted text, or null when any step throws. Every exception is printed and
	 * swallowed, including those from a missing context.
	 */
	public static String getKey(String pKey)
	{
        String h = null;
        try {
            SecretKey key = keyGenerate();

            h = decryption(pKey, key);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;

    }

	/**
	 * Base64.DEFAULT output may contain line breaks; decryption decodes with the same flag, so the
	 * two round-trip.
	 */
	static String encryption(String code, SecretKey key) throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		Cipher ecipher = Cipher.getInstance("DES");
		byte[] iv = new byte[ecipher.getBlockSize()];
		IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
		ecipher.init(Cipher.ENCRYPT_MODE, key);
		String encryptedValue = Base64.encodeToString(ecipher.doFinal(code.getBytes("UTF-8")), Base64.DEFAULT);
		return encryptedValue;
	}

	
	
	/**
	 * Expects Base64 text made by encryption with the same key; with a different key, doFinal
	 * normally throws rather than returning text.
	 */
	private static String decryption(String co, SecretKey key) throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {

        Cipher c = Cipher.getInstance("DES");
        byte[] iv = new byte[c.getBlockSize()];
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
        c.init(Cipher.DECRYPT_MODE, key);
        byte [] cipherBytes = fromBase64(co);
        byte[] plaintext = c.doFinal(cipherBytes);
        String plainrStr = new String(plaintext,"UTF-8");
        return plainrStr;
    }


    public static byte[] fromBase64(String base64) {
        return Base64.decode ( base64 , Base64.DEFAULT);
    }



	/**
	 * The derived string always has 12 chars, so it has at least 12 bytes; DESKeySpec uses only
	 * the first 8.
	 */
	private static SecretKey keyGenerate() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		String value = getKeyFunction();
		byte[] key = (value).getBytes();
		DESKeySpec desKeySpec = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(desKeySpec);
		return skey;
	}


    private static String padString(String source){
        char paddingChar = ' ';
        int size = 8;
        int x = source.length() % size;
        int padLength = size-x;
        for (int i = 0; i < padLength; i++){
            source += paddingChar;
        }
        return source;
    }


	/**
	 * Returns the chars in reverse order; an empty array gives "".
	 */
	public static String reverse(char[] rev) {

		char[] revStore=new char[rev.length];
		int l=rev.length;
		for(int i=0;i<l;i++)
		{
			revStore[i]= rev[l-(1+i)];
		}
		String n=new String(revStore);

		return n;
	}

	/**
	 * Keeps only characters whose binary form, without leading zeros, reads the same backwards: 5
	 * is 101 and is kept, 6 is 110 and is dropped. Changing either literal or the package name
	 * changes the key.
	 */
	private static String findKeyPattern() {
		String key = "CVBGcITAlohdfbcmIDlHYBMRADCOJILL"+PK_N+"POHAGKlcHGJKcREQNLPUBVFAMlofbvcvAkgjhklgnBGFDCchgj";


		int keyLength = key.length();
		char[] fakeArray = key.toCharArray();
		char[] keyArray = new char[keyLength];
		int trace=0;


		//Extracting only characters whose binary pattern equals its reverse...just like a palindrome

		for (int i = 0; i < keyLength; i++) {

			int get = (int) fakeArray[i];
			String gt = Integer.toBinaryString(get);
			char[] ht = gt.toCharArray();
			String g = reverse(ht);

			if (g.contentEquals(gt)) {
				keyArray[trace] = fakeArray[i];
				trace++;
			}

		}
		String FinalKey = new String(keyArray);
		return FinalKey;
	}

	/**
	 * Turns the filtered pattern into 12 chars. Any change to a step here changes the key, and
	 * existing ciphertext no longer decrypts.
	 */
	private static String getKeyFunction() {
		String FinalKey = findKeyPattern();


		int asciiLen = FinalKey.length();
		char[] temp = FinalKey.toCharArray();
		int[] ascii = new int[asciiLen];
		for (int i = 0; i < asciiLen; i++) {
			int get = (int) temp[i];
			ascii[i] = get;
		}
		String checker = Arrays.toString(ascii);

		String[] addAscii = new String[ascii.length];
		for (int i = 0; i < ascii.length; i++) {
			String get = Integer.toBinaryString(ascii[i]);

			addAscii[i] = get;
		}
		int strLen = addAscii.length;
		String addString = null;
		for (int i = 0; i < strLen; i++) {
			if (addString == null) {
				addString = addAscii[i];
			} else {
				addString += addAscii[i];
			}

		}
		//-------------------------------//

		char[] merge = addString.toCharArray();
		int len = addString.length();
		char[] storeMerge = new char[7];
		int flag = 0, j = 0, flg = 0, flagZero = 0, flagOne = 0, flag1Chk = 0, flg1 = 1, flg0 = 1, flgNu = 0, flgC = 0, flgN0 = 0;
		for (int i = 0; i < len; i++) {
			// Nothing is taken before the first '1'; after that, flag stays 1 for the rest of the
			// string.
			if (merge[i] == '1' || flag == 1) {      //Looks Bit 1
				flag = 1;
				if (flg < 3) // first three bits are taken as they come
				{
					if (merge[i] == '0') {  // counting zeros among the first bits
						flagZero++;
					}
					if (merge[i] == '1')//each and every time when going to be check bit 'One'
					{
						flag1Chk++;
					}
					storeMerge[j] = (char) merge[i];
					flg++;
					j++;

				} else {
					if (flagZero == 2 && flagOne < 2)//two zeros were taken in the first bits
					{
						if (merge[i] == '1')
						{
							flagOne++;


							flgNu++;
							if (merge[i] == '1')//each and every time when going to be check bit 'One'
							{
								flag1Chk++;
							}
							storeMerge[j] = (char) merge[i];
							flg++;
							j++;

						}

					} else if (flgNu != 2 && flgC != 2)
					{
						if (merge[i] == '1' && flg1 == 1) {
							flgC++;
							if (merge[i] == '1')//each and every time when going to be check bit 'One'
							{
								flag1Chk++;
							}
							storeMerge[j] = (char) merge[i];
							flg++;
							j++;
							flg0 = 0;
							flg1 = 0;

						}

						if (merge[i] == '0' && flg0 == 0)//a zero is taken only after a one, so ones and zeros alternate
						{
							flgC++;
							if (merge[i] == '1')//each and every time when going to be check bit 'One'
							{
								flag1Chk++;
							}
							storeMerge[j] = (char) merge[i];
							flg0 = 1;
							flg1 = 1;
							flg++;
							j++;
							flagOne++;
						}

					}//Upper condition ends
					else
					{
						if (flagZero < 2 && flgN0 < 1)
						{
							if (merge[i] == '1' && flg1 == 1) {
								flgN0++;
								if (merge[i] == '1')//each and every time when going to be check bit 'One'
								{
									flag1Chk++;
								}
								storeMerge[j] = (char) merge[i];
								flg++;
								j++;
								flg0 = 0;
								flg1 = 0;

							}

							if (merge[i] == '0' && flg0 == 0)//a zero is taken only after a one, so ones and zeros alternate
							{
								flgN0++;
								if (merge[i] == '1')//each and every time when going to be check bit 'One'
								{
									flag1Chk++;
								}
								storeMerge[j] = (char) merge[i];
								flg0 = 1;
								flg1 = 1;
								flg++;
								j++;
								flagOne++;
							}
						} else//Condition for safety 7 bit only
						{
							storeMerge[j] = (char) merge[i];
							flg++;
							if (flg == 7) {
								break;
							} else {
								j++;
							}

						}
					}
				}

			}


		}
		String fFileKey = new String(storeMerge);
		char[] fileKey = fFileKey.toCharArray();//fileKey holds the 7 bits picked above
		int lenBr=fileKey.length;

		String ptt = context.getClass().getPackage().getName();

int answer=0;
		System.out.println("Url Link "+(ptt.length() - PK_N.length()));
		// A length difference of exactly 9 reads all seven bits as binary (1010011 gives 83).
		// Otherwise only indices 3 to 6 count, in powers of 4 (bits 1,0,1,1 give 64+4+1 = 69).
		if ((ptt.length() - PK_N.length()) == 9) {

			for (int index = 0; index < fileKey.length; index++) {
				if (fileKey[index] == '1') {
					answer += (int) Math.pow((double) 2, (double) (lenBr - (index + 1)));
				}
			}
		} else {
			for (int index = 3; index < fileKey.length; index++) {
				if (fileKey[index] == '1') {
					answer += (int) Math.pow((double) 4, (double) (lenBr - (index + 1)));
				}
			}
		}


        int answerNew=answer+flag1Chk;
		// Both binary strings are reversed, joined and read as a decimal number. Example: 5 and 8
		// give "101"+"0001" = 1010001. answer stays below 128, so the digits fit in a long.
		String reverse = Integer.toBinaryString(answer);//Converting Integer to binary
        String reverseNew = Integer.toBinaryString(answerNew);//Converting Integer to binary
		char[] rev = reverse.toCharArray();
        char[] revN = reverseNew.toCharArray();


		String re = reverse(rev);
        String reN = reverse(revN);

        String six = re+reN;
		String hex = Long.toHexString(Long.valueOf(six));//the joined digits are read as a decimal number and written in hexadecimal


		char[] fromHex = hex.toCharArray();
		int chk = 0;


		// Only the letters a to f can appear in toHexString output. If there are none, getFinalOc
		// stays null, the toCharArray call below throws, and getKey returns null.
		for (int i = 0; i < hex.length(); i++)          //Condition for alphabetical only
		{
			if ((fromHex[i] >= 'a' && fromHex[i] <= 'z') || (fromHex[i] >= 'A' && fromHex[i] <= 'Z')) {
				chk++;

			}

		}


		j = 0;
		char[] finalHex = new char[chk];
		for (int i = 0; i < hex.length(); i++)          //Condition for alphabetical only
		{
			if ((fromHex[i] >= 'a' && fromHex[i] <= 'z') || (fromHex[i] >= 'A' && fromHex[i] <= 'Z')) {
				finalHex[j] = fromHex[i];
				j++;

			}

		}
		//-------------Conversion To Octal Number System

		String finalHexString = (new String(finalHex)).toUpperCase();
		char[] hexTooctal = finalHexString.toCharArray();
		int ocLen = finalHexString.length();
		String[] getOc = new String[ocLen];
		for (int i = 0; i < ocLen; i++) {

			// The octal code of each letter is used: 'A' to 'F' are 65 to 70, so 'C' gives "103".
			// Every letter adds at least one even and one odd digit.
			String getOctal = Integer.toOctalString(hexTooctal[i]);
			getOc[i] = getOctal;
		}

		String getFinalOc = null;
		for (int i = 0; i < getOc.length; i++) {
			if (getFinalOc == null) {

				getFinalOc = getOc[i];
			} else {
				getFinalOc += getOc[i];
			}
		}

		//Split every octal digit into even and odd and count how many even and odd digits there are
		//-------------------------------------------------------//

		char[] finalOc = getFinalOc.toCharArray();
		int loc = finalOc.length;
		int[] intOc = new int[loc];
		for (int i = 0; i < loc; i++) {
			// Subtracting 0x30 turns '0' to '7' into 0 to 7.
			intOc[i] = (int) finalOc[i] - 0x30;
		}
		String print = Arrays.toString(intOc);


		//________________Counting even and odd//
		int even = 0, odd = 0;
		for (int i = 0; i < loc; i++) {
			if (intOc[i] % 2 == 0) {
				even++;
			}
			if (intOc[i] % 2 == 1) {
				odd++;
			}
		}
		int[] intEven = new int[even];
		int[] intOdd = new int[odd];

		int p = 0, m = 0;

		for (int i = 0; i < loc; i++) {
			if (intOc[i] % 2 == 0) {
				intEven[p] = intOc[i];
				p++;
			}
			if (intOc[i] % 2 == 1) {
				intOdd[m] = intOc[i];
				m++;
			}
		}
		String printEven = Arrays.toString(intEven);
		String printOdd = Arrays.toString(intOdd);

		//--------conversion from Integer array to Character Array to String to Integer.......

		char[] getEven = new char[even];
		for (int i = 0; i < even; i++) {
			getEven[i] = (char) (intEven[i] + 0x30);
		}
		char[] getOdd = new char[odd];
		for (int i = 0; i < odd; i++) {
			getOdd[i] = (char) (intOdd[i] + 0x30);
		}
		String finalEven = new String(getEven);
		String finalOdd = new String(getOdd);
		// parseInt throws above int range (more than 10 digits), and getKey then returns null.
		int fEven = Integer.parseInt(finalEven);
		int fOdd = Integer.parseInt(finalOdd);
		// An all-zero string such as "000" parses to 0; 100 replaces it so the modulo below never
		// divides by zero.
		if (fEven == 0) {
			fEven = 100;
		}
		if(fOdd==0)
		{
			fOdd=100;
		}

		int divisor;
		// the larger number modulo the smaller one
			if(fEven<fOdd){

				divisor = fOdd % fEven;

			}
			else
		{
			divisor = fEven % fOdd;

		}
		//---------------------------------Converting BAck to binary form again//


		String Fdivisor = Integer.toString(divisor);
		char[] getFdivisor = Fdivisor.toCharArray();
		int getFdLen = Fdivisor.length();
		String[] getFinal = new String[getFdLen];
		String FinalRes = null;
		for (int i = 0; i < getFdLen; i++) {
			// Uses each digit's char code: "49" gives '4' = 110100 and '9' = 111001.
			getFinal[i] = Integer.toBinaryString(getFdivisor[i]);

			if (FinalRes == null) {
				FinalRes = getFinal[i];
			} else {
				FinalRes += getFinal[i];
			}
		}

		char[] finalArray = FinalRes.toCharArray();
		int finalLength = FinalRes.length();
		int final1 = 0, final0 = 0;

		//----------------Now we will see how many one and zero are there-----------------------------//
		for (int i = 0; i < finalLength; i++) {
			if (finalArray[i] == '0')
				final0++;
			if (finalArray[i] == '1')
				final1++;
		}
		int diff = 0;
		// diff is the gap between the counts of ones and zeros; equal counts leave 0.
		if (final1 > final0)
			diff = final1 - final0;
		if (final1 < final0)
			diff = final0 - final1;

		//----------The last 'diff' bits are left out; ones and zeros are then taken alternately, at most 12---------------- //

		int find1 = 0, track = 0, trOne = 1;
		char[] finalKey = new char[12];

		for (int i = 0; i < finalLength - diff; i++) {
			if (finalArray[i] == '1' || find1 == 1)     //Looks Bit 1
			{
				find1 = 1;
				if (finalArray[i] == '1' && trOne == 1)
				{

					finalKey[track] = finalArray[i];
					track++;
					trOne = 0;
					if (track == 12) {
						break;
					}

				}

				if (finalArray[i] == '0' && trOne == 0)
				{

					finalKey[track] = finalArray[i];
					track++;
					trOne = 1;
					if (track == 12) {
						break;
					}

				}

			}
		}


		//Finally here we got the Key//


		return new String(finalKey);
	}
}
