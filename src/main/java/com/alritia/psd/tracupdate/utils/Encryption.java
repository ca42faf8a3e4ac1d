/*
 * Decrypts a Base64 DES ciphertext with a key that is rebuilt at run time from a fixed character
 * string. getKey calls keyGenerate, which runs getKeyFunction on the output of findKeyPattern. The
 * resulting 12-character string of '1', '0' and NUL characters becomes the DES key, and decryption
 * then uses fromBase64 to decode the input. Each step passes its result to the next through return
 * values, so the class keeps no state between calls.
 */
package com.alritia.psd.tracupdate.utils;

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

public class Encryption {
	/**
	 * Returns the plaintext, or null when decryption throws one of the caught exceptions, such as
	 * bad padding or a wrong block size. Key-building exceptions (invalid key, key spec,
	 * algorithm) reach the caller.
	 */
	public static String getKey(String pKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
	String t = null;
	try {
		// The key is derived again on every call and never cached.
		SecretKey key = keyGenerate();
		t = decryption(pKey, key);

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
	}

	return t;
}

	private static String decryption(String encrypted, SecretKey key) throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		
		// A bare algorithm name leaves the cipher mode and padding to the provider's defaults.
		Cipher cipher = Cipher.getInstance("DES");

		int blockSize = cipher.getBlockSize();
		byte[] iv = new byte[blockSize];
		IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
		
		// The cipher is initialised with the key alone.
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] cipherBytes = fromBase64(encrypted);

		// A ciphertext whose length or padding does not match the key raises
		// IllegalBlockSizeException or BadPaddingException, which getKey catches.
		byte[] plaintext = cipher.doFinal(cipherBytes);
		String plainrStr = new String(plaintext,"UTF-8");

		return plainrStr;
	}
	
	/**
	 * Android's Base64.decode throws IllegalArgumentException on malformed input, and getKey does
	 * not catch that exception.
	 */
	public static byte[] fromBase64(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}

	/**
	 * DESKeySpec reads only the first 8 bytes of the key string and throws InvalidKeyException if
	 * fewer bytes are present.
	 */
	private static SecretKey keyGenerate() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {

		byte[] key = getKeyFunction().getBytes();
		DESKeySpec desKeySpec = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(desKeySpec);
		
		return skey;

	}

	/**
	 * Appends spaces until the length is a multiple of 8, and adds a full 8 when it already is.
	 * For example, length 5 gains 3 spaces and length 8 gains 8.
	 */
	private static String padString(String source) {
		
		char paddingChar = ' ';
		int size = 8;
		int x = source.length() % size;
		int padLength = size - x;
		
		for (int i = 0; i < padLength; i++) {
			source += paddingChar;
		}

		return source;
	}
	
	// Keeps only the characters whose binary form reads the same in both directions
	private static String findKeyPattern() {
		
		String key = "CVBGcITAlohdfbcmIDlHYBMRADCOJILLPOHAGKlcHGJKcREQNLPUBVFAMlofbvcvAkgjhklgnBGFDCchgj";
		int keyLength = key.length();
		char[] fakeArray = key.toCharArray();

		char[] keyArray = new char[keyLength];

		int trace = 0;
		for(int i =0; i< keyLength; i++){
			int get = (int) fakeArray[i];
			String gt = Integer.toBinaryString(get);
			char[] ht = gt.toCharArray();

			String g = reverse(ht);

			// toBinaryString has no leading zeros, so only odd codes can match. For example, '3'
			// is 51, "110011", and is kept, while '2' is 50, "110010", and is dropped.
			if(g.contentEquals(gt)){
				keyArray[trace] = fakeArray[i];
				trace++;
			}

		}

		String FinalKey = new String(keyArray);

		return FinalKey;
	}
	
	/**
	 * Builds a 12-character key from the pattern string. It concatenates every character's binary
	 * form, picks 7 bits with a small state machine, adds the count of picked '1's and joins both
	 * reversed binary forms. It reads the result as a number and keeps the hex letters. It takes
	 * their octal codes, splits the digits into even and odd numbers, takes the remainder of one
	 * by the other, and finally draws alternating bits from that remainder's character codes.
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

		Arrays.toString(ascii);

		String[] addAscii = new String[ascii.length];

		for (int i = 0; i < ascii.length; i++) {

			String get = Integer.toBinaryString(ascii[i]);
			addAscii[i] = get;

		}

		int strLen = addAscii.length;

		// The trailing NUL characters from findKeyPattern become "0" here, so they add zero bits
		// to the end.
		String addString = null;

		for (int i = 0; i < strLen; i++) {

			if (addString == null) {
				addString = addAscii[i];
			} else {
				addString = addString + addAscii[i];
			}

		}

		char[] merge = addString.toCharArray();

		int len = addString.length();

		// storeMerge collects up to 7 chosen bits, with j as its write index. flg counts the bits
		// taken, and flag1Chk counts the '1's among them.
		char[] storeMerge = new char[7];

		int flag = 0;

		int flg = 0;

		int flagZero = 0;

		int flagOne = 0;

		int flg0 = 1;

		int flg1 = 1;

		int flgNu = 0;

		int flgC = 0;

		int flgN0 = 0;

		int j = 0;

		int flag1Chk = 0;

		// Pick up to 7 bits from the merged binary string, starting at the first '1'
		for (int i = 0; i < len; i++) {

			if (merge[i] == '1' || flag == 1) {

				flag = 1;

				// The first three bits after the first '1' are always taken, and flagZero records
				// how many of them are '0'.
				if (flg < 3) {

					if (merge[i] == '0')
						flagZero++;

					if (merge[i] == '1') {

						flag1Chk++;

					}

					storeMerge[j] = merge[i];

					j++;

					flg++;

				} else {

					// With exactly two zeros so far, only '1' bits are taken until two have been
					// added. Otherwise the next branches take a '1' followed by a '0', using flg1
					// and flg0 to force alternation.
					if (flagZero == 2 && flagOne < 2) {

						if (merge[i] == '1') {
							flagOne++;
							flgNu++;
							if (merge[i] == '1') {

								flag1Chk++;

							}

							storeMerge[j] = merge[i];

							j++;
							flg++;
						}
					} else if (flgNu != 2 && flgC != 2) {

						if (merge[i] == '1' && flg1 == 1) {

							flgC++;
							if (merge[i] == '1') {

								flag1Chk++;

							}

							storeMerge[j] = merge[i];

							j++;

							flg++;

							flg0 = 0;
							flg1 = 0;

						}

						if (merge[i] == '0' && flg0 == 0) {

							flgC++;

							if (merge[i] == '1') {

								flag1Chk++;

							}

							storeMerge[j] = merge[i];

							flg0 = 1;
							flg1 = 1;
							flg++;
							j++;
							flagOne++;
						}

					} else if (flagZero < 2 && flgN0 < 1) {
						if (merge[i] == '1' && flg1 == 1) {

							flgN0++;
							if (merge[i] == '1') {

								flag1Chk++;

							}
							storeMerge[j] = merge[i];

							j++;

							flg++;

							flg0 = 0;
							flg1 = 0;

						}

						if (merge[i] == '0' && flg0 == 0) {

							flgN0++;
							if (merge[i] == '1') {

								flag1Chk++;

							}

							storeMerge[j] = merge[i];

							flg0 = 1;
							flg1 = 1;
							flg++;
							j++;
							flagOne++;
						}

					} else {
						storeMerge[j] = merge[i];

						flg++;
						if (flg == 7) {
							break;
						}
						j++;
					}

				}

			}

		}

		String newString = new String(storeMerge);

		char[] charArray = newString.toCharArray();
		int lenBr = charArray.length;
		int answer = 0;

		// Reads the 7 slots as binary, most significant first, and counts only '1' (code 49). For
		// example, "1010011" gives 64+16+2+1 = 83.
		for (int index = 0; index < charArray.length; index++) {

			if (charArray[index] == 49) {
				answer += Math.pow(2, lenBr - (index + 1));
			}

		}

		// answer is below 128 and answerNew at most a few higher, so each has at most 8 binary
		// digits.
		int answerNew = answer + flag1Chk;

		String reverse = Integer.toBinaryString(answer);

		String reverseNew = Integer.toBinaryString(answerNew);

		char[] rev = reverse.toCharArray();
		char[] revN = reverseNew.toCharArray();

		String re = reverse(rev);
		String reN = reverse(revN);

		// The reversed binary strings are read as a decimal number
		String hex = Long.toHexString(Long.valueOf(re + reN));

		int chk = 0;
		char[] fromHex = hex.toCharArray();

		for (int i = 0; i < hex.length(); i++) {

			if ((fromHex[i] >= 'a' && fromHex[i] <= 'z')
					|| (fromHex[i] >= 'A' && fromHex[i] <= 'Z')) {

				chk++;

			}

		}

		int j2 = 0;

		char[] finalHex = new char[chk];

		for (int i = 0; i < hex.length(); i++) {

			if ((fromHex[i] >= 'a' && fromHex[i] <= 'z')
					|| (fromHex[i] >= 'A' && fromHex[i] <= 'Z')) {

				finalHex[j2] = fromHex[i];

				j2++;

			}

		}

		// Only letters survive. Continuing the example, "2b5d" keeps "bd" and becomes "BD".
		String finalHexString = new String(finalHex).toUpperCase();

		
		char[] hexTooctal = finalHexString.toCharArray();

		
		int ocLen = finalHexString.length();

		String[] getOc = new String[ocLen];

		for (int i = 0; i < ocLen; i++) {

			int get = (int) hexTooctal[i];
			// Each letter becomes the octal string of its character code. For example, 'B' (66)
			// gives "102" and 'D' (68) gives "104", which join to "102104".
			getOc[i] = Integer.toOctalString(get);

		}
		String getFinalOc = null;

		for (int i = 0; i < getOc.length; i++) {

			if (getFinalOc == null) {
				getFinalOc = getOc[i];
			} else {
				getFinalOc += getOc[i];
			}

		}

		char[] finalOc = getFinalOc.toCharArray();

		int loc = finalOc.length;

		int[] intOc = new int[loc];

		for (int i = 0; i < loc; i++) {

			// Subtracting 0x30 turns each digit character into its value, 0 to 7.
			intOc[i] = finalOc[i] - 0x30;

		}

		Arrays.toString(intOc);
		int even = 0;
		int odd = 0;
		for (int i = 0; i < loc; i++) {

			// Octal digits are 0–7, so each digit lands in exactly one of the two groups.
			if (intOc[i] % 2 == 0) {
				even++;
			}
			if (intOc[i] % 2 == 1) {
				odd++;
			}

		}

		int[] intEven = new int[even];

		int[] intOdd = new int[odd];

		int evenPos = 0;
		int oddPos = 0;

		for (int i = 0; i < loc; i++) {

			if (intOc[i] % 2 == 0) {
				intEven[evenPos] = intOc[i];
				evenPos++;
			}
			if (intOc[i] % 2 == 1) {
				intOdd[oddPos] = intOc[i];
				oddPos++;
			}

		}
		Arrays.toString(intEven);
		Arrays.toString(intOdd);

		char[] getEven = new char[even];

		for (int i = 0; i < even; i++) {

			int get = intEven[i] + 0x30;
			getEven[i] = (char) get;

		}

		char[] getOdd = new char[odd];

		for (int i = 0; i < odd; i++) {

			int get = intOdd[i] + 0x30;
			getOdd[i] = (char) get;

		}

		String finalEven = new String(getEven);
		String finalOdd = new String(getOdd);

		// Parsing drops leading zeros. In the example, the even digits "0204" give 204 and the odd
		// digits "11" give 11.
		int fEven = Integer.parseInt(finalEven);
		int fOdd = Integer.parseInt(finalOdd);


		// A zero is replaced by 100 so that the modulus below never divides by zero.
		if (fEven == 0)
			fEven = 100;

		if (fOdd == 0)
			fOdd = 100;

		
		int divisor;

		// The larger value is reduced by the smaller, so the result is from 0 to one less than the
		// smaller. In the example, 204 % 11 = 6.
		if (fEven < fOdd) {

			divisor = fOdd % fEven;

		} else {
			divisor = fEven % fOdd;

		}

		String Fdivisor = Integer.toString(divisor);

		char[] getFdivisor = Fdivisor.toCharArray();

		int getFdLen = Fdivisor.length();
		String FinalRes = null;
		String[] getFinal = new String[getFdLen];

		for (int i = 0; i < getFdLen; i++) {

			// Uses the character code of each decimal digit (48–57), each of which gives 6 bits.
			// For example, '6' is 54, "110110".
			int get = (int) getFdivisor[i];

			getFinal[i] = Integer.toBinaryString(get);

			if (FinalRes == null) {
				FinalRes = getFinal[i];
			} else {
				FinalRes += getFinal[i];
			}

		}

		char[] finalArray = FinalRes.toCharArray();
		int finalLength = FinalRes.length();
		int final1 = 0;
		int final0 = 0;

		for (int i = 0; i < finalLength; i++) {

			if (finalArray[i] == '0') {
				final0++;
			}

			if (finalArray[i] == '1') {
				final1++;
			}

		}

		// diff is the absolute difference between the counts of ones and zeros, and stays 0 when
		// they are equal. In the example, 4 ones and 2 zeros give 2.
		int diff = 0;

		if (final1 > final0) {

			diff = final1 - final0;
		}

		if (final1 < final0) {

			diff = final0 - final1;
		}

		int find1 = 0;
		int track = 0;
		int trOne = 1;

		char[] finalKey = new char[12];

		// Build the key from alternating '1' and '0' bits, at most 12 of them
		for (int i = 0; i < (finalLength - diff); i++) {

			if (finalArray[i] == '1' || find1 == 1) {

				find1 = 1;

				if (finalArray[i] == '1' && trOne == 1) {

					finalKey[track] = finalArray[i];
					track++;

					trOne = 0;

					if (track == 12) {
						break;

					}
				}

				if (finalArray[i] == '0' && trOne == 0) {

					finalKey[track] = finalArray[i];
					track++;

					trOne = 1;
					if (track == 12) {
						break;

					}
				}

			}

		}

		String FinalKey1 = new String(finalKey);

		return FinalKey1;


	}

	/**
	 * Returns the characters in reverse order, so "abc" gives "cba" and an empty array gives an
	 * empty string.
	 */
	public static String reverse(char[] rev) {

		char[] revStore = new char[rev.length];

		 int length = rev.length;
		  for (int i = 0; i < length; i++) {
			  revStore[i] = rev[length - (i + 1)];
		  }
		
		String reversed = new String(revStore);
		return reversed;
	}
}
