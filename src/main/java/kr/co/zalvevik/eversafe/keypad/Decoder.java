/*
 * Turns encoded strings from a SecureKeypad back into plain text, with the keypad set up once in
 * the constructor for the chosen encryption method. The method and key must agree: e_default takes
 * no key, while e_seed requires one, which is Base64-decoded and handed to the keypad as its SEED
 * key. Any other method throws ESKeypadException. Both decode methods catch every exception and
 * return null.
 */
package kr.co.zalvevik.eversafe.keypad;

import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;

import org.json.JSONObject;

public class Decoder {

    private ESKeypadParams.EncryptMethod	encryptMethod = ESKeypadParams.EncryptMethod.e_default;
    private String 						encryptKeyValue = null;
    private SecureKeypad					keypad = null;

    public JSONObject json;

    public Decoder(ESKeypadParams.EncryptMethod encryptMethod, String encryptKeyValue) throws ESKeypadException
    {
        this.keypad = new SecureKeypad(SecureKeypad.KeypadType.Qwerty, 16);

        switch (encryptMethod)
        {
            case e_default:
                if (encryptKeyValue != null && encryptKeyValue.length() > 0)
                {
                    throw new ESKeypadException("!! encrypt key value is not necessary !!");
                }
                break;

            case e_seed:
                if (encryptKeyValue == null || encryptKeyValue.length() <= 0)
                {
                    throw new ESKeypadException("!! this encrypt method need to encrypt key value !!");
                }
                // The method and key fields are changed only in this branch, so with e_default
                // they keep their initial values.
                this.encryptMethod = encryptMethod;
                this.encryptKeyValue = encryptKeyValue;
                this.keypad.setSeedEncryptionKey(Base64.decodeBase64(encryptKeyValue)); //Add SEED encrypt key value
                break;

            default:
                throw new ESKeypadException("!! this encrypt method is wrong !!");
        }
    }

    /**
     * Callers must treat null as failure, since the cause of the exception is discarded.
     */
    public char[] getPlainCharArrayForEncryptedString(String encryptedString)
    {
        try
        {
            return this.keypad.getPlainCharArrayForEncodedString(encryptedString);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public String getPlainTextForEncryptedString(String encryptedString)
    {
        try
        {
            return this.keypad.getPlainTextForEncodedString(encryptedString);
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
