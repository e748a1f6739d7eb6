/*
 * Gathers stateless string helpers: salted SHA-256 hashing, HTML and URI checks, query-string and
 * YouTube-link parsing, masking, title casing and strike-through styling. Most of them turn null
 * input into an empty string or pass it through instead of throwing. hashWithSalt and
 * parseQueryParams also swallow failures and return the unchanged value or an empty map.
 */
package com.dranetor.consumer.helpers;

import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.dranetor.consumer.constants.ImageUrls;

import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtilsKt {
   public static final String toHexString(byte[] bytes) {
      StringBuilder sb = new StringBuilder();
      if (bytes != null) {
         byte[] array = bytes;
         int length = bytes.length;

         for(int index = 0; index < length; ++index) {
            byte value = array[index];
            // %02x pads to two digits and formats a byte as unsigned, so 10 becomes "0a" and -1
            // becomes "ff"; null input yields "".
            String hex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1));
            sb.append(hex);
         }
      }

      String result = sb.toString();
      return result;
   }

   public static final String sanitizeName(String value) {
      String result = "";
      if (value != null) {
         // Every "." becomes a single quote and a double quote is appended, so "a.b" gives a'b";
         // null gives "".
         String quoted = StringsKt.replace(value, ".", "'", false) + "\"";
         if (quoted != null) {
            result = quoted;
         }
      }

      return result;
   }

   public static final String hashWithSalt(String value, String saltSource) {
      // Hashing needs more than 46 characters because the second slice ends at index 46; a null
      // value or a shorter or null salt source returns value unchanged.
      if (value != null && (saltSource == null ? 0 : saltSource.length()) > 46) {
         try {
            // The salt is built from two fixed slices of the salt source.
            String prefix;
            if (saltSource == null) {
               prefix = null;
            } else {
               // Slices 1 to 7 and 30 to 46 (end exclusive) give 6 + 16 = 22 salt characters.
               prefix = saltSource.substring(1, 7);
            }

            String suffix = null;
            if (saltSource != null) {
               suffix = saltSource.substring(30, 46);
            }

            String salt = String.valueOf(prefix) + suffix;
            Charset charset = StandardCharsets.UTF_8;
            byte[] saltBytes = salt.getBytes(charset);
            int length = saltBytes.length;
            Charset valueCharset = StandardCharsets.UTF_8;
            byte[] valueBytes = value.getBytes(valueCharset);
            // The buffer holds exactly the salt bytes plus the value bytes, so array() returns
            // salt followed by value with no padding.
            ByteBuffer buffer = ByteBuffer.allocate(length + valueBytes.length);
            Charset saltCharset = StandardCharsets.UTF_8;
            byte[] saltBytesToPut = salt.getBytes(saltCharset);
            ByteBuffer saltedBuffer = buffer.put(saltBytesToPut);
            Charset inputCharset = StandardCharsets.UTF_8;
            byte[] valueBytesToPut = value.getBytes(inputCharset);
            byte[] combined = saltedBuffer.put(valueBytesToPut).array();
            // The result is 64 lowercase hex characters for SHA-256's 32 bytes; any exception
            // leaves value as the original input.
            value = toHexString(digest(combined, "SHA-256"));
         } catch (Exception e) {
         }
      }

      return value;
   }

   public static final byte[] digest(byte[] bytes, String algorithm) {
      MessageDigest md;
      try {
         md = MessageDigest.getInstance(algorithm);
      } catch (NoSuchAlgorithmException e) {
         // An unknown algorithm name becomes an unchecked IllegalArgumentException.
         throw new IllegalArgumentException(e);
      }

      byte[] hashed = md.digest(bytes);
      return hashed;
   }

   public static final Spanned parseHtml(String html) {
      Spanned spanned;
      // API 24 and up use Html.FROM_HTML_MODE_COMPACT. Older versions use the
      // single-argument overload. Both treat null as empty.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         if (html == null) {
            html = "";
         }

         spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
      } else {
         if (html == null) {
            html = "";
         }

         spanned = Html.fromHtml(html);
      }

      return spanned;
   }

   public static final String getYoutubeVideoId(String url) {
      if (url != null) {
         // The id is captured after "v=" and stops at whitespace, '&'
         // or '#'.
         Matcher matcher = Pattern.compile("v=([^\\s&#]*)", Pattern.MULTILINE).matcher(url);
         String videoId;
         if (matcher.find()) {
            videoId = matcher.group(1);
         } else if (StringsKt.lastIndexOf(url, "/", url.length() - 1, false) > -1) {
            videoId = url.substring(StringsKt.lastIndexOf(url, "/", url.length() - 1, false) + 1);
         } else {
            videoId = "";
         }

         if (videoId != null) {
            return videoId;
         }
      }

      return "";
   }

   public static final String extractSixDigits(String value) {
      String digits = "";
      if (value != null) {
         // Only the first six-digit run is taken, so "code 1234567" gives "123456"; no match gives
         // "".
         MatchResult match = new Regex("(\\d{6})").find(value, 0);
         if (match != null) {
            String matched = match.getValue();
            if (matched != null) {
               digits = matched;
            }
         }
      }

      return digits;
   }

   public static final String maskCharacters(String value) {
      String masked;
      if (value != null) {
         int index = 0;

         for(masked = ""; index < value.length(); ++index) {
            char current = value.charAt(index);
            char shown;
            // The first two and last two characters stay visible, so "abcdef" becomes "ab**ef";
            // strings of four or fewer characters come back unchanged.
            if (index > 1 && index < value.length() - 2) {
               shown = '*';
            } else {
               shown = current;
            }

            masked = masked + shown;
         }
      } else {
         masked = null;
      }

      if (masked == null) {
         masked = "";
      }

      return masked;
   }

   public static final String resolveImageUrl(String url) {
      if (url != null) {
         // Only URLs containing "_.png" after position 0 get the density suffix; the rest,
         // including ones that start with it, are returned as they are.
         if (StringsKt.lastIndexOf(url, "_.png", url.length() - 1, false) > 0) {
            url = ImageUrls.withDensitySuffix(url);
         }

         return url;
      } else {
         return null;
      }
   }

   public static final boolean isHttpUrl(String url) {
      return (url != null && StringsKt.startsWith(url, "http://", false))
              || (url != null && StringsKt.startsWith(url, "https://", false));
   }

   public static final boolean isImageExtension(String extension) {
      // Matching is exact and case-sensitive; "PNG" or ".png" returns false.
      return extension != null && (extension.contentEquals("png") || extension.contentEquals("jpeg") || extension.contentEquals("jpg"));
   }

   public static final boolean isOrderPlacedType(String type) {
      return (type == null ? false : type.contentEquals("Pharmacy Order Placed")) || (type == null ? false : type.contentEquals("Product Order Placed")) || (type == null ? false : type.contentEquals("Diagnostic Order Placed")) || (type == null ? false : type.contentEquals("Doctor Order Placed"));
   }

   public static final boolean isValidUri(String value) {
      boolean valid = false;
      if (value != null) {
         int length = value.length();
         boolean notEmpty = false;
         if (length > 0) {
            notEmpty = true;
         }

         if (notEmpty) {
            try {
               // Any string java.net.URI parses counts, including relative ones like "path/x" with
               // no scheme, so callers can get a null authority.
               new URI(value);
               valid = true;
            } catch (URISyntaxException e) {
            }
         }
      }

      return valid;
   }

   public static final String joinWordsWith(String value, String specialCharacter) {
      String joined;
      if (value != null) {
         // Splitting on single spaces keeps empty words, so "a  b" joined with "-" gives "a--b";
         // null returns null.
         List words = StringsKt.split(value, new String[]{" "}, false, 0);
         if (words != null) {
            joined = CollectionsKt.joinToString(words, specialCharacter, "", "", -1, "...", null);
            if (joined != null) {
               return joined;
            }
         }
      }

      joined = value;
      return joined;
   }

   public static final String substringBefore(String value, String parameter) {
      String part = null;
      if (value != null) {
         // Gives the text before the first occurrence of parameter, or the whole value if it is
         // absent.
         List parts = StringsKt.split(value, new String[]{parameter}, false, 0);
         if (parts != null) {
            part = (String) CollectionsKt.first(parts);
         }
      }

      return part;
   }

   public static final Map<String, String> parseQueryParams(String query, String parameter) {
      Map<String, String> params = new LinkedHashMap<>();
      if (query != null) {
         try {
            // The whole query is decoded before splitting, so "a=1%26b%3D2" yields two pairs, a
            // and b; parameter is a regular expression, not a literal.
            String decoded = URLDecoder.decode(query, StandardCharsets.UTF_8.toString());
            Iterable parts = new Regex(parameter).split(decoded, 0);
            ArrayList<List> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
               // "a=b=c" splits into three parts, and only the first two are used, so key a maps
               // to "b".
               pairs.add(StringsKt.split(part, new String[]{"="}, false, 0));
            }

            // Only entries holding both a key and a value are kept.
            ArrayList<List> validPairs = new ArrayList<>();
            Iterator iterator = pairs.iterator();
            while (iterator.hasNext()) {
               List pair = (List) iterator.next();
               if (pair.size() >= 2) {
                  validPairs.add(pair);
               }
            }

            for (List pair : validPairs) {
               // A later duplicate key overwrites the earlier value, and the LinkedHashMap keeps
               // first-insertion order.
               params.put((String) pair.get(0), (String) pair.get(1));
            }

            return params;
         } catch (Exception e) {
         }
      }

      return params;
   }

   public static final String substringAfterLast(String value, String oldString) {
      String part = null;
      if (value != null) {
         List parts = StringsKt.split(value, new String[]{oldString}, false, 0);
         if (parts != null) {
            // Gives the text after the last occurrence of oldString, or the whole value if it is
            // absent.
            part = (String) CollectionsKt.last(parts);
         }
      }

      return part;
   }

   public static final SpannableString strikeThroughColored(String value, int color) {
      SpannableString spannable = new SpannableString(value);
      // Both spans cover the whole text; value must be non-null because its length is read.
      spannable.setSpan(new StrikethroughSpan(), 0, value.length(), 33);
      spannable.setSpan(new ForegroundColorSpan(color), 0, value.length(), 33);
      return spannable;
   }

   public static final String toTitleCase(String value) {
      if (value == null) {
         return "";
      }

      boolean capitalizeNext = true;
      StringBuilder builder = new StringBuilder(value);
      Iterator iterator = RangesKt.until(0, builder.length()).iterator();

      while(iterator.hasNext()) {
         int index = ((IntIterator)iterator).nextInt();
         char current = builder.charAt(index);
         boolean whitespace = Character.isWhitespace(current);
         // The first non-whitespace character after any whitespace goes to title case and the rest
         // to lower case, so "  hELLO wORLD" becomes "  Hello World".
         if (capitalizeNext) {
            if (!whitespace) {
               builder.setCharAt(index, Character.toTitleCase(current));
               capitalizeNext = false;
            }
         } else if (whitespace) {
            capitalizeNext = true;
         } else {
            builder.setCharAt(index, Character.toLowerCase(current));
         }
      }

      return builder.toString();
   }

   public static final String getYoutubeThumbnailUrl(String url) {
      try {
         Uri uri = Uri.parse(url);
         // Only the v query parameter is used, so a link without it puts "null" into the path; a
         // parse failure, such as a null url, returns null.
         String thumbnailUrl = String.format("http://img.youtube.com/vi/%s/0.jpg", Arrays.copyOf(new Object[]{uri.getQueryParameter("v")}, 1));
         return thumbnailUrl;
      } catch (Exception e) {
         return null;
      }
   }
}
