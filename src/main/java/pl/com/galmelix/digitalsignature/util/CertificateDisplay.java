/*
 * Static helpers that turn certificate and signature data into Swing icons, type names and HTML
 * fragments for display. The type-dependent methods share one choice through the static display
 * flag. When the flag is non-zero, QUALIFIED and NONQUALIFIED each get their own entry,
 * NONQUALIFIED_OSOBISTY gets a third and the rest a default. When it is zero, QUALIFIED takes the
 * third entry and every other type gets the default. Some methods test the flag directly and
 * others test getInverseDisplayFlag, which is its opposite. Text and resource names come from a
 * string table that the static initializer builds once; it also sets the flag and resolves four
 * type names through MessageManager.
 */
package pl.com.galmelix.digitalsignature.util;

import java.math.BigInteger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.resources.ResourceLoader;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLSizeAttributes;
import pl.com.galmelix.util.html.HTMLTableAttributes;
import pl.com.galmelix.util.html.HTMLTextAttributes;

public class CertificateDisplay {
  /**
   * No instances; every member is static.
   */
  private CertificateDisplay() {}

  /**
   * The resource name is the index placed between two table entries, so each index gives a
   * different icon.
   */
  public static Icon getIcon(int _certIndex) {
    return ResourceManager.getIcon(strings[34] + _certIndex + strings[22]);
  }

  public static String getLabel() {
    return MessageManager.getMessage(strings[13]);
  }

  /**
   * Picks the image prefix by type and flag, then adds the index and the suffix strings[48]. With
   * the flag at 54 and NONQUALIFIED_OSOBISTY with index 2, the name is strings[51] + "2" +
   * strings[48]. With the flag at 0, QUALIFIED gets that strings[51] name and NONQUALIFIED falls
   * to strings[31].
   */
  public static Icon getCertificateIcon(SupportedCertificateType _certType,int _index) {
    int flag = getDisplayFlag();
    if (flag != 0 && _certType == SupportedCertificateType.QUALIFIED)
      return new ImageIcon(ResourceLoader.loadImage(strings[20] + _index + strings[48]));
    else if (flag != 0 && _certType == SupportedCertificateType.NONQUALIFIED)
      return new ImageIcon(ResourceLoader.loadImage(strings[9] + _index + strings[48]));
    // with the flag cleared only QUALIFIED reaches this entry
    else if (_certType == (flag != 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
      return new ImageIcon(ResourceLoader.loadImage(strings[51] + _index + strings[48]));
    return new ImageIcon(ResourceLoader.loadImage(strings[31] + _index + strings[48]));
  }

  /**
   * Same type selection as the indexed overload, but it loads a fixed image per type with no
   * index.
   */
  public static Icon getCertificateIcon(SupportedCertificateType _certType) {
    int flag = getDisplayFlag();
    if (flag != 0 && _certType == SupportedCertificateType.QUALIFIED)
      return new ImageIcon(ResourceLoader.loadImage(strings[8]));
    else if (flag != 0 && _certType == SupportedCertificateType.NONQUALIFIED)
      return new ImageIcon(ResourceLoader.loadImage(strings[30]));
    else if (_certType == (flag != 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
      return new ImageIcon(ResourceLoader.loadImage(strings[49]));
    return new ImageIcon(ResourceLoader.loadImage(strings[43]));
  }

  /**
   * Returns names resolved once at class load, so later MessageManager lookups don't change them.
   */
  public static String getCertificateTypeName(SupportedCertificateType _certType) {
    int flag = getDisplayFlag();
    if (flag != 0 && _certType == SupportedCertificateType.QUALIFIED)
      return qualifiedTypeName;
    else if (flag != 0 && _certType == SupportedCertificateType.NONQUALIFIED)
      return nonQualifiedTypeName;
    else if (_certType == (flag != 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
      return personalTypeName;
    return defaultTypeName;
  }

  /**
   * When the flag is set, a row with an empty label or text is dropped, and otherwise it is
   * strings[10], label, strings[47], then the text. The caller's _spacer then picks strings[12] or
   * a plain space before the text. When the flag is cleared, no label is written and an empty
   * label alone triggers strings[12]; for example, label "" and text "X" give strings[12] + " " +
   * "X" + strings[35].
   */
  private static void appendRow(StringBuffer _sb,String _label,String _text,boolean _spacer) {
    int inverseFlag = getInverseDisplayFlag();
    boolean spacer = StringUtil.isEmpty(_label);
    if(inverseFlag == 0) {
      if(spacer || StringUtil.isEmpty(_text))
        return;
      _sb.append(strings[10]);
      _sb.append(_label);
      _sb.append(strings[47]);
      spacer = _spacer;
    }
    if(spacer) {
      _sb.append(strings[12]);
      if(inverseFlag != 0)
        _sb.append(" ");
    } else {
      _sb.append(" ");
    }
    _sb.append(_text);
    _sb.append(strings[35]);
  }

  public static String getCertificateSummary(String _basicSubject,String _basicIssuer,
                                  SupportedCertificateType certType,
                                  String typePrefix) {
    int inverseFlag = getInverseDisplayFlag();
    StringBuffer sb = new StringBuffer();
    sb.append(strings[39]);

    SupportedCertificateType matchType = SupportedCertificateType.QUALIFIED;
    typeRow: {
      if(inverseFlag == 0) {
        if(certType == SupportedCertificateType.QUALIFIED) {
          appendRow(sb, typePrefix + " " + MessageManager.getMessage(strings[28]), _basicSubject, true);
          break typeRow;
        }
        if(certType == SupportedCertificateType.NONQUALIFIED) {
          appendRow(sb, typePrefix + " " + MessageManager.getMessage(strings[24]), _basicSubject, true);
          break typeRow;
        }
        matchType = SupportedCertificateType.NONQUALIFIED_OSOBISTY;
      }
      if(certType == matchType) {
        appendRow(sb, typePrefix + " " + MessageManager.getMessage(strings[25]), _basicSubject, true);
        // With the flag cleared the break is skipped, so a QUALIFIED certificate gets the
        // strings[25] row and then the strings[3] row.
        if(inverseFlag == 0)
          break typeRow;
      }
      appendRow(sb, typePrefix + " " + MessageManager.getMessage(strings[3]), _basicSubject, true);
    }

    // With the flag cleared the result is the issuer argument itself, and the rows built above are
    // not part of it.
    if(inverseFlag != 0)
      return _basicIssuer;

    // A null issuer is skipped here, and an empty one is dropped inside appendRow.
    if(_basicIssuer != null)
      appendRow(sb, MessageManager.getMessage(strings[0]), _basicIssuer, true);

    sb.append(strings[21]);
    return sb.toString();
  }

  public static String getCertificateSummary(KeyCertInfo _certInfo) {
    // Unlocked certificates with the flag set use subject and issuer. Every other case passes the
    // slot name as the subject with no issuer.
    return (getInverseDisplayFlag() == 0 && _certInfo.getCertificateType() != SupportedCertificateType.LOCKED)?
        getCertificateSummary(_certInfo.getBasicSubject(), _certInfo.getBasicIssuer(), _certInfo.getCertificateType(), _certInfo.getCertOrigin()):
        getCertificateSummary(_certInfo.getSlotName(), null, _certInfo.getCertificateType(), _certInfo.getCertOrigin());
  }

  public static CertificateData toCertificateData(KeyCertInfo _certInfo) {
    // A null argument yields null only while the flag is set.
    if (getInverseDisplayFlag() == 0 && _certInfo == null)
      return null;
    // Locked certificates map to the shared locked form and carry none of their own fields.
    if (_certInfo.isLocked())
      return CertificateData.lockedCertificate();

    return new CertificateData(_certInfo.getBasicSubject(),_certInfo.getExtendedSubject(),
        _certInfo.getBasicIssuer(), _certInfo.getExtendedIssuer(),
        _certInfo.getSerial(), _certInfo.getCertificateType(),
        _certInfo.getCert(), _certInfo.getValidityNotBefore(),
        _certInfo.getValidityNotAfter(), _certInfo.getCertOrigin());
  }

  /**
   * Requires a non-empty subject. With the flag set, the issuer section appears when the issuer is
   * non-empty, and the serial section when the serial is non-empty. With the flag cleared, no
   * issuer is shown and the serial appears only when the issuer is non-empty.
   */
  private static String getCertificateDescription(String _sub,String _iss,String _serial,SupportedCertificateType _certType) {
    ParameterValidator.assertNotEmpty(strings[42], _sub);

    int flag = getDisplayFlag();
    String strTitle = null;
    HTMLBuilder hb = new HTMLBuilder();
    if(flag != 0 && _certType == SupportedCertificateType.QUALIFIED)
      strTitle = MessageManager.getMessage(strings[28]);
    else if(flag != 0 && _certType == SupportedCertificateType.NONQUALIFIED)
      strTitle = MessageManager.getMessage(strings[24]);
    else if(_certType == (flag != 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
      strTitle = MessageManager.getMessage(strings[25]);
    else
      strTitle = MessageManager.getMessage(strings[1]);
    hb.addText(strTitle, LayoutStyles.boldStyle);
    hb.addBR();
    hb.addText(_sub);

    // with the flag cleared the serial section depends on the issuer being present
    boolean skipSerial = StringUtil.isEmpty(_iss);
    if(flag != 0) {
      if(!skipSerial) {
        hb.addBR(2);
        hb.addText(MessageManager.getMessage(strings[0]), LayoutStyles.boldStyle);
        hb.addBR();
        // A LOCKED certificate's issuer is rendered with the extra text attributes from
        // strings[32].
        if(_certType != SupportedCertificateType.LOCKED)
          hb.addText(_iss);
        else
          hb.addText(_iss, new HTMLTextAttributes(strings[32]));
      }
      skipSerial = StringUtil.isEmpty(_serial);
    }

    if(!skipSerial) {
      hb.addBR(2);
      hb.addText(MessageManager.getMessage(strings[14]), LayoutStyles.boldStyle);
      hb.addNBSP(3);
      hb.addText(_serial);
      // decimalToHex gives "" for a serial that isn't a decimal number, so only the prefix
      // strings[46] is added then.
      hb.addText(strings[46] + decimalToHex(_serial) + "");
    }

    return hb.toHTMLString();
  }

  public static String getCertificateDescription(KeyCertInfo _certInfo) {
    return getCertificateDescription(_certInfo.getExtendedSubject(), _certInfo.getExtendedIssuer(), _certInfo.getSerial(), _certInfo.getCertificateType());
  }

  public static String getCertificateDescription(CertificateData _certData) {
    return getCertificateDescription(_certData.getSubject(), _certData.getIssuer(), _certData.getSerial(), _certData.getCertificateType());
  }

  /**
   * Unlike the description, every section is always written. Only the title prefix and the two
   * date values depend on the flag and the type.
   */
  public static String getCertificateDetails(CertificateData _certData) {
    ParameterValidator.assertNotNull(strings[2], _certData);

    String strTitle = null;
    String certPrefix = "";
    HTMLBuilder hb = new HTMLBuilder();
    int flag = getDisplayFlag();

    // The origin, followed by a space, prefixes the title only when the flag is set and an origin
    // exists.
    if(flag != 0) {
      if(_certData.getCertOrigin() != null)
        certPrefix = _certData.getCertOrigin() + " ";
    }

    if(flag != 0 && _certData.getCertificateType() == SupportedCertificateType.QUALIFIED)
      strTitle = certPrefix + MessageManager.getMessage(strings[44]);
    else if(flag != 0 && _certData.getCertificateType() == SupportedCertificateType.NONQUALIFIED)
      strTitle = certPrefix + MessageManager.getMessage(strings[17]);
    else if(_certData.getCertificateType() == (flag != 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
      strTitle = certPrefix + MessageManager.getMessage(strings[40]);
    else
      strTitle = certPrefix + MessageManager.getMessage(strings[54]);

    hb.addText(strTitle, LayoutStyles.boldStyle);
    hb.addBR();
    hb.addText(_certData.getSubject());
    hb.addBR(2);
    hb.addText(MessageManager.getMessage(strings[53]), LayoutStyles.boldStyle);
    hb.addBR();
    hb.addText(_certData.getIssuer());
    hb.addBR(2);
    hb.addText(MessageManager.getMessage(strings[33]), LayoutStyles.boldStyle);
    hb.addNBSP(3);
    hb.addText(_certData.getSerial());
    hb.addText(strings[45] + decimalToHex(_certData.getSerial()) + "");
    hb.addBR(2);
    hb.addText(MessageManager.getMessage(strings[37]) + "", LayoutStyles.boldStyle);

    if(flag != 0) {
      hb.addNBSP(3);
      if (_certData.getCertificateType() != SupportedCertificateType.LOCKED) {
        hb.addText(DateTimeHelper.toString(_certData.getValidFrom(), strings[36]));
      } else {
        hb.addText(strings[26]);
      }
    } else
      hb.addText(strings[26]);

    hb.addBR();
    hb.addText(MessageManager.getMessage(strings[11]) + "", LayoutStyles.boldStyle);

    if(flag != 0) {
      hb.addNBSP(3);
      if (_certData.getCertificateType() != SupportedCertificateType.LOCKED) {
        hb.addText(DateTimeHelper.toString(_certData.getValidTo(), strings[29]));
      } else {
        hb.addText(strings[6]);
      }
    } else
      hb.addText(strings[6]);

    return hb.toHTMLString();
  }

  /**
   * BigInteger parses the decimal serial, and toByteArray gives its big-endian two's-complement
   * bytes, including a leading zero byte when the top bit is set (255 becomes 0x00 0xFF). Any
   * parse failure, including a null serial, which makes BigInteger throw NullPointerException,
   * yields "".
   */
  private static String decimalToHex(String serialNumber) {
    String res = "";
    try {
      byte [] serialBytes = new BigInteger(serialNumber).toByteArray();
      res = ByteArrayUtil.toHexString(serialBytes);
    } catch (Exception e) {
      // not a decimal number, no hex form shown
    }
    return res;
  }

  /**
   * Includes issuer, serial and dates.
   */
  public static String getCertificateTable(KeyCertInfo _certInfo, int _tableWidth) {
    return getCertificateTable(_certInfo,_tableWidth,true,true,true);
  }

  public static String getCertificateTable(KeyCertInfo _certInfo,int _tableWidth,boolean _includeIssuer,boolean _includeSerial,
                                    boolean _includeDate) {
    // If toCertificateData returns null, the table call below returns null too.
    return getCertificateTable(toCertificateData(_certInfo),_tableWidth,_includeIssuer,_includeSerial,_includeDate);
  }

  /**
   * Returns null for null data. Otherwise it builds a single-cell table of the given width holding
   * the typed title and the subject, then issuer, serial and dates as the flags allow.
   */
  public static String getCertificateTable(CertificateData _certData,int _tableWidth,boolean _includeIssuer,boolean _includeSerial,
                                    boolean _includeDate) {
    int inverseFlag = getInverseDisplayFlag();
    if(_certData != null) {
      HTMLBuilder hb = new HTMLBuilder();
      hb.openTABLE(new HTMLTableAttributes(Integer.toString(_tableWidth), null));
      hb.openTR();
      hb.openTD();

      String certPrefix = "";
      String certOrigin = _certData.getCertOrigin();

      // With the flag set, the origin gets a trailing space and only when present; with the flag
      // cleared, the origin is used as the prefix directly.
      if(inverseFlag == 0) {
        if(certOrigin != null)
          certPrefix = _certData.getCertOrigin() + " ";
      } else
        certPrefix = certOrigin;

      String strTitle = null;
      if(inverseFlag == 0 && _certData.getCertificateType() == SupportedCertificateType.QUALIFIED)
        strTitle = certPrefix + MessageManager.getMessage(strings[28]);
      else if(inverseFlag == 0 && _certData.getCertificateType() == SupportedCertificateType.NONQUALIFIED)
        strTitle = certPrefix + MessageManager.getMessage(strings[24]);
      else if(_certData.getCertificateType() == (inverseFlag == 0 ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED))
        strTitle = certPrefix + MessageManager.getMessage(strings[25]);
      else
        strTitle = certPrefix + MessageManager.getMessage(strings[1]);

      hb.addText(strTitle, LayoutStyles.boldStyle);
      hb.addBR();
      hb.addText(_certData.getSubject());

      boolean includeDate = _includeIssuer;
      // The issuer and serial sections are written only while the flag is set, each also gated by
      // its argument.
      if(inverseFlag == 0) {
        if(_includeIssuer) {
          hb.addBR(2);
          hb.addText(MessageManager.getMessage(strings[0]), LayoutStyles.boldStyle);
          hb.addBR();
          hb.addText(_certData.getIssuer());
        }

        if(_includeSerial) {
          hb.addBR(2);
          hb.addText(MessageManager.getMessage(strings[14]), LayoutStyles.boldStyle);
          hb.addNBSP(3);
          hb.addText(_certData.getSerial());
          hb.addText(strings[46] + decimalToHex(_certData.getSerial()) + "");
        }
        includeDate = _includeDate;
      }

      // LOCKED certificates never show validity dates, whatever the arguments.
      if(includeDate && _certData.getCertificateType() != SupportedCertificateType.LOCKED) {
        hb.addBR(2);
        hb.addText(MessageManager.getMessage(strings[19]) + "", LayoutStyles.boldStyle);
        hb.addNBSP(3);
        hb.addText(DateTimeHelper.toString(_certData.getValidFrom(), strings[29]));
        hb.addBR();
        hb.addText(MessageManager.getMessage(strings[27]) + "", LayoutStyles.boldStyle);
        hb.addNBSP(3);
        hb.addText(DateTimeHelper.toString(_certData.getValidTo(), strings[29]));
      }

      hb.closeTD();
      hb.closeTR();
      hb.closeTABLE();
      return hb.toHTMLString();
    }

    return null;
  }

  public static String getCertificateTable(CertificateData _certData,int _tableWidth) {
    return getCertificateTable(_certData, _tableWidth, true, true, true);
  }

  /**
   * Reads the flag before validating the wrapper, so a null wrapper still fails at the assertion.
   * It writes one cell of label width with the signature type, the signer subject and the
   * time-stamp time.
   */
  public static String getSignatureTable(SignatureWrapper _sgnW,int _labelWidth) {
    int flag = getDisplayFlag();
    ParameterValidator.assertNotNull(strings[15], _sgnW);
    HTMLBuilder hb = new HTMLBuilder();
    hb.openTABLE();
    hb.openTR();
    hb.openTD(new HTMLSizeAttributes(_labelWidth));
    hb.addText(MessageManager.getMessage(strings[16]) + "", LayoutStyles.boldStyle);

    if(flag != 0) {
      hb.addNBSP(3);
      // The counter-signature suffix is shown only with the flag set.
      if(_sgnW.isCounterSignature())
        hb.addText(_sgnW.getSignatureType().toString() + strings[5] + MessageManager.getMessage(strings[50]) + "");
      else
        hb.addText(_sgnW.getSignatureType().toString());
    } else
      hb.addText(_sgnW.getSignatureType().toString());

    hb.addBR();
    hb.addText(MessageManager.getMessage(strings[4]) + "", LayoutStyles.boldStyle);
    hb.addNBSP(3);
    hb.addText(_sgnW.getCertificateSubject());
    hb.addBR();
    hb.addText(MessageManager.getMessage(strings[38]) + "", LayoutStyles.boldStyle);

    if(flag != 0) {
      hb.addNBSP(3);
      // A missing time stamp, or a cleared flag, shows the fixed text strings[23] instead of a
      // time.
      if(_sgnW.getSignatureTimeStamp() != null)
        hb.addText(DateTimeHelper.toString(_sgnW.getSignatureTimeStamp().getTimeStampTime(),
                            strings[29]));
      else
        hb.addText(strings[23]);
    } else
      hb.addText(strings[23]);

    hb.closeTD();
    hb.closeTR();
    hb.closeTABLE();
    return hb.toHTMLString();
  }

  /**
   * Later calls of every method that reads the flag see the new value, since they share this one
   * static field.
   */
  public static void setDisplayFlag(int _flag) {
    displayFlag = _flag;
  }

  public static int getDisplayFlag() {
    return displayFlag;
  }

  // 87 while the display flag is cleared, 0 otherwise
  public static int getInverseDisplayFlag() {
    if (getDisplayFlag() == 0)
      return 87;
    return 0;
  }

  /**
   * Resolved once from the string table at the end of the static initializer.
   */
  private static final String nonQualifiedTypeName;
  private static final String personalTypeName;
  private static final String qualifiedTypeName;
  private static final String defaultTypeName;
  private static int displayFlag;
  /**
   * Indexed by fixed positions throughout the class; each index refers to the entry decoded in
   * that order.
   */
  private static final String strings[];
  static {

    // Pre-filling keeps any index that decoding doesn't reach non-null.
    String tmp[] = new String[55];
    java.util.Arrays.fill(tmp, "");
    int tmpIdx = 0;
    // The flag starts non-zero, so the "flag set" branches are the default behaviour.
    setDisplayFlag(54);

    // two encoded blocks of chunks, each chunk preceded by its length except the first one of a block
    String blocks[] = { "", "" };
    // One key per block, paired by position with blocks.
    int keys[] = { 15, 125 };
    for (int block = 0; block < blocks.length; block++)
    {
      String s = blocks[block];
      int idx = s.length();
      int key = keys[block];
      // The first chunk of each block has a fixed length of 18 and no length prefix; later lengths
      // are read from the data.
      char chunkLength = '\u0012';
      int i = -1;

      // Runs only for a non-empty block and ends through the break once the position passes the
      // block's end.
      while (idx > 0)
      {
        // Steps over the length character, or, for the first chunk, moves from -1 to 0.
        i++;
        char ac1[] = s.substring(i, i + chunkLength).toCharArray();
        int k2 = 0;
        do
        {
          int i3;
          // The per-character mask cycles through seven constants by position within the chunk,
          // combined with the block key.
          switch(k2 % 7)
          {
          case 0:
            i3 = 1;
            break;

          case 1:
            i3 = 92;
            break;

          case 2:
            i3 = 54;
            break;

          case 3:
            i3 = 19;
            break;

          case 4:
            i3 = 90;
            break;

          case 5:
            i3 = 108;
            break;

          default:
            i3 = 52;
            break;
          }
          ac1[k2] = (char)(ac1[k2] ^ (key ^ i3));
          k2++;
        } while (k2 < ac1.length);

        // Decoded chunks fill the table in sequence across both blocks, so the block order sets
        // every index.
        tmp[tmpIdx++] = (new String(ac1)).intern();
        // Moves to the next chunk's length character and stops once it would lie outside the
        // block.
        if ((i += chunkLength) >= idx)
          break;
        chunkLength = s.charAt(i);
      }
    }

    // The table is assigned before the type names are resolved; those lookups read the same array
    // through tmp.
    strings = tmp;
    nonQualifiedTypeName = MessageManager.getMessage(tmp[18]);
    personalTypeName = MessageManager.getMessage(tmp[41]);
    qualifiedTypeName = MessageManager.getMessage(tmp[52]);
    defaultTypeName = MessageManager.getMessage(tmp[7]);
  }
}
