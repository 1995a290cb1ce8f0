/*
 * Converts between degree longitude/latitude and KATEC grid meters with a Transverse Mercator
 * projection on the Bessel 1841 ellipsoid. It also packs and unpacks little-endian integers,
 * decodes EUC-KR text, formats phone numbers and money, and estimates short distances.
 * LonLat2Katec shifts the datum from WGS-84 to Bessel with datumShift and then applies the
 * projection series. Katec2LonLat iterates for the footpoint latitude, inverts the series and
 * shifts back to WGS-84. Both directions read the public static ellipsoid and projection fields,
 * so changing those fields affects every later call, and each call overwrites a static flag.
 */
package com.evnovel.manager;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

public class QUtilMgr {

	// 기준타원체 정보 (Bessel 1841 타원체)
	
	public static double semiMajorAxis = 6377397.155;
	public static double semiMinorAxis = 6356078.96325;
	public static double scaleFactor = 0.9999;
	public static double centralMeridian = 2.23402144255174; 	// 중앙 자오선 (radian)
	public static double originLatitude = 0.663225115757845;
	/**
	 * Meter offsets added after the forward series and subtracted before the inverse. Without the
	 * datum shift, the point at centralMeridian and originLatitude would map to exactly (400000,
	 * 600000).
	 */
	public static double falseNorthing = 600000.0;
	public static double falseEasting = 400000.0;

	/**
	 * Base degrees for the long overload of ComparePositionRange, which adds offsets in millionths
	 * of a degree to them.
	 */
	public static double LATITUDE = 33.0;
	public static double LONGITUDE = 125.0;

	/**
	 * Each projectToKatec or projectToLonLat call sets its flag to 1.0 when the ellipsoid is
	 * nearly a sphere (es < 0.00001), and to 0.0 otherwise. The flags are static, so all callers
	 * share them.
	 */
	static double m_dDstlnd;
	static double m_dSrclnd;
	public static final double EQUATOR = 111.3170997;	 // 적도에서 경도 1도의 길이(km)
	public static final double PI   = 3.1415926538979324;

	/**
	 * Result of Katec2LonLat: x holds longitude and y holds latitude, both in degrees. Both are
	 * -1.0 when the inverse iteration does not converge.
	 */
	public static class geodouble {
		public double x;
		public double y;
	}

	// radian 단위 좌표
	static class geoD {
		double longitude;
		double latitude;
	}

	/**
	 * Result of the forward projection: easting in x and northing in y, in meters truncated to
	 * int.
	 */
	static class geodata {
		int x;
		int y;
	}

	/**
	 * Reads eight bytes from pStartPos as a little-endian long, with the first byte lowest. Each
	 * byte is masked with 0xFFL before shifting so that a negative byte does not sign-extend into
	 * higher bits. The long is then widened to double by value; for example, bytes 01 02 followed
	 * by six zeros give 513.0.
	 */
	public static double doubleFromByte(byte[] pByte, int pStartPos ) {
		long x;
		x  = pByte[pStartPos+0] & 0xFFL;
		x |= (pByte[pStartPos+1] & 0xFFL) << 8;
		x |= (pByte[pStartPos+2] & 0xFFL) << 16;
		x |= (pByte[pStartPos+3] & 0xFFL) << 24;
		x |= (pByte[pStartPos+4] & 0xFFL) << 32;
		x |= (pByte[pStartPos+5] & 0xFFL) << 40;
		x |= (pByte[pStartPos+6] & 0xFFL) << 48;
		x |= (pByte[pStartPos+7] & 0xFFL) << 56;

		return x;
	}

	/**
	 * Same read as the two-argument form, and it also stores pStartPos + 8 in pEndPos[0] so a
	 * caller can chain reads through one buffer.
	 */
	public static double doubleFromByte(byte[] pByte, int pStartPos, int[] pEndPos) {
		long x;
		x  = pByte[pStartPos+0] & 0xFFL;
		x |= (pByte[pStartPos+1] & 0xFFL) << 8;
		x |= (pByte[pStartPos+2] & 0xFFL) << 16;
		x |= (pByte[pStartPos+3] & 0xFFL) << 24;
		x |= (pByte[pStartPos+4] & 0xFFL) << 32;
		x |= (pByte[pStartPos+5] & 0xFFL) << 40;
		x |= (pByte[pStartPos+6] & 0xFFL) << 48;
		x |= (pByte[pStartPos+7] & 0xFFL) << 56;

		pEndPos[0] = pStartPos + 8;

		return x;
	}

	/**
	 * Little-endian four-byte read. Each shifted byte is masked to its own lane so that a negative
	 * byte's sign bits cannot overwrite higher bytes, while byte 3 supplies the sign. For example,
	 * FF FF FF FF gives -1 and 00 01 00 00 gives 256.
	 */
	public static int intFromByte(byte[] pByte, int pStartPos) {
		int x;
		x  = pByte[pStartPos+0] & 0xFF;
		x |= (pByte[pStartPos+1] << 8) & 0xFF00;
		x |= (pByte[pStartPos+2] << 16) & 0xFF0000;
		x |= (pByte[pStartPos+3] << 24) & 0xFF000000;

		return x;
	}

	/**
	 * Same read as above, and it also stores pStartPos + 4 in pEndPos[0].
	 */
	public static int intFromByte(byte[] pByte, int pStartPos, int[] pEndPos) {
		int x;
		x  = pByte[pStartPos+0] & 0xFF;
		x |= (pByte[pStartPos+1] << 8)& 0xFF00;
		x |= (pByte[pStartPos+2] << 16)& 0xFF0000;
		x |= (pByte[pStartPos+3] << 24)& 0xFF000000;

		pEndPos[0] = pStartPos + 4;

		return x;

	}


	/**
	 * Little-endian two-byte read; after the short casts, bytes FF 7F give 32767 and 00 80 give
	 * -32768.
	 */
	public static short shortFromByte(byte[] pByte, int pStartPos) {
		short x;
		x  = (short)(pByte[pStartPos+0] & 0xFF);
		x |= (short)((pByte[pStartPos+1] & 0xFF) << 8);

		return x;
	}

	/**
	 * Same read as above, and it also stores pStartPos + 2 in pEndPos[0].
	 */
	public static short shortFromByte(byte[] pByte, int pStartPos, int[] pEndPos) {
		short x;
		x  = (short)(pByte[pStartPos+0] & 0x000000FF);
		x |= (short)((pByte[pStartPos+1] & 0x000000FF) << 8);

		pEndPos[0] = pStartPos + 2;

		return x;
	}

	/**
	 * Decodes the whole array as EUC-KR, drops every carriage return, and cuts at the first NUL so
	 * that a zero-padded fixed-width field yields only its text. If the charset is unsupported,
	 * the stack trace is printed and the empty string is returned.
	 */
	public static String byteFromString(byte[] byteArray) {
		String msg = "";
		try {
			msg = new String(byteArray,"euc-kr");
			msg = msg.replace("\r","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// '\0' 을 제거한다.
		int nullPos = msg.indexOf("\0");
		if (nullPos >= 0)
			msg = msg.substring(0, nullPos);

		return msg;
	}

	/**
	 * Decodes only pLength bytes from pStartPos and strips carriage returns, but unlike the other
	 * overloads it keeps any NUL characters.
	 */
	public static String byteFromString(byte[] byteArray, int pStartPos, int pLength) {
		String msg = "";
		try {
			msg = new String(byteArray, pStartPos, pLength, "euc-kr");
			msg = msg.replace("\r","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return msg;
	}

	// '\0' 을 제거한다.
	public static String byteFromString(byte[] byteArray, int pStartPos, int pLength, int[] pEndPos) {
		String msg = "";
		try {
			msg = new String(byteArray, pStartPos, pLength, "euc-kr");
			msg = msg.replace("\r","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// '\0' 을 제거한다.
		int nullPos = msg.indexOf("\0");
		// Advances by the full pLength rather than stopping at the NUL, so the next read starts
		// after the padded width of the field.
		pEndPos[0] = pStartPos + pLength;
		if (nullPos >= 0)
			msg = msg.substring(0, nullPos);

		return msg;
	}

	/**
	 * Writes pVal as eight little-endian bytes, in the same order that doubleFromByte reads, and
	 * returns the index just after the last byte written.
	 */
	public static int setByteWithDouble(byte[] pByte, int pStartPos, long pVal){
		pByte[pStartPos++] = (byte)(pVal         & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 8)  & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 16) & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 24) & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 32) & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 40) & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 48) & 0xFF);
		pByte[pStartPos++] = (byte)((pVal >> 56) & 0xFF);


		return pStartPos;
	}

	/**
	 * Writes four little-endian bytes and returns pStartPos + 4. The high byte is masked with the
	 * negative int 0xFF000000 and shifted arithmetically, but the byte cast keeps only its low
	 * eight bits.
	 */
	public static int setByteWithInt(byte[] pByte, int pStartPos, int pVal){
		pByte[pStartPos++] = (byte)(pVal         & 0xFF);
		pByte[pStartPos++] = (byte)((pVal & 0xFF00) >> 8);
		pByte[pStartPos++] = (byte)((pVal & 0xFF0000) >> 16);
		pByte[pStartPos++] = (byte)((pVal& 0xFF000000) >> 24);


		return pStartPos;
	}
	/**
	 * Writes two little-endian bytes in the order that shortFromByte reads, and returns pStartPos
	 * + 2.
	 */
	public static int setByteWithShort(byte[] pByte, int pStartPos, short pVal){
		pByte[pStartPos++] = (byte)(pVal         & 0xFF);
		pByte[pStartPos++] = (byte)((pVal & 0xFF00) >> 8);

		return pStartPos;
	}

	// ex)전화번호 포맷 정렬
	// 서울 "02-xxx-xxxx"
	// 서울외 "xxx-xxx-xxxx"
	public static String formatTelNumber(String sTel)
	{
		String strSpot = "02";
		int iSize = sTel.length();

		String aStr = "";

		// Returns empty input before substring(0, 2) is reached.
		if (iSize == 0) {
			return sTel;
		}

		// Numbers starting with 02 split after two digits. For example, "021234567" becomes
		// "02-123-4567" and "0212345678" becomes "02-1234-5678".
		if (strSpot.equals(sTel.substring(0, 2)) && iSize == 9)
		{
			aStr = sTel.substring(0, 2);
			aStr += "-";
			aStr += sTel.substring(2, 5);
			aStr += "-";
			aStr += sTel.substring(5, 9);
		}
		else if (strSpot.equals(sTel.substring(0, 2)) && iSize == 10)
		{
			aStr = sTel.substring(0, 2);
			aStr += "-";
			aStr += sTel.substring(2, 6);
			aStr += "-";
			aStr += sTel.substring(6, 10);

		}
		else if (iSize == 10)
		{
			// Other 10-digit numbers use a 3-3-4 split; for example, "0311234567" becomes
			// "031-123-4567".
			aStr = sTel.substring(0, 3);
			aStr += "-";
			aStr += sTel.substring(3, 6);
			aStr += "-";
			aStr += sTel.substring(6, 10);
		}
		else if (iSize == 11)
		{
			// 11-digit numbers use a 3-4-4 split; for example, "01012345678" becomes
			// "010-1234-5678".
			aStr = sTel.substring(0, 3);
			aStr += "-";
			aStr += sTel.substring(3, 7);
			aStr += "-";
			aStr += sTel.substring(7, 11);
		}
		else {
			// Any other length is returned unchanged, including 9 digits that do not start with
			// 02.
			return sTel;
		}

		return aStr;
	}

	// ex)돈 포맷 정렬(000,000 단위로 , 삽입)
	public static String formatMoney(int p_nMoney) {
		// Grouping follows the default locale. Because the input is an int, the fraction-digit
		// limit has no effect; with comma grouping, 1234567 gives "1,234,567".
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(3);
		return formatter.format(p_nMoney);
	}

	/**
	 * Evaluates e0·φ − e1·sin2φ + e2·sin4φ − e3·sin6φ with φ in radians. The result is the
	 * meridian arc divided by the semi-major axis, so callers multiply by semiMajorAxis to get
	 * meters; at φ = 0 it returns 0.
	 */
	static double meridianArcLength(double calc_m0, double calc_m2 , double calc_m4, double calc_m6, double phi) 
	{
		return calc_m0 * phi - calc_m2 * Math.sin(2.0 * phi) +  
			calc_m4 * Math.sin(4.0 * phi) - calc_m6 * Math.sin(6.0 * phi);
	}

	/**
	 * meridianTerm0 through meridianTerm3 supply e0 to e3 as power series in the eccentricity
	 * squared. For Bessel, es is about 0.00667, which makes e0 about 0.99833 and e3 about 3.4e-9.
	 */
	static double meridianTerm0(double calc_es)
	{
		return (1.0 - 0.25 * calc_es * (1.0 + calc_es / 16.0 * (3.0 + 1.25 * calc_es)));
	}

	static double meridianTerm1(double calc_es) 
	{
		return (0.375 * calc_es * (1.0 + 0.25 * calc_es * (1.0 + 0.46875 * calc_es)));
	}

	static double meridianTerm2(double calc_es)
	{
		return 0.05859375 * calc_es * calc_es * (1.0 + 0.75 * calc_es);
	}

	static double meridianTerm3(double calc_es)
	{
		return (calc_es* calc_es* calc_es* (35.0 / 3072.0));
	}

	static double eccentricityFactor(double calc_es)
	{
		return (Math.sqrt(Math.pow(1.0 + calc_es, 1.0 + calc_es) * Math.pow(1.0 - calc_es, 1.0 - calc_es)));
	}

	/**
	 * Clamps the argument to [-1, 1] so that rounding just past ±1 yields ±π/2 instead of NaN from
	 * Math.asin.
	 */
	static double arcSinClamped(double calc_val) 
	{
		return (Math.asin(Math.abs(calc_val) > 1.0 ? (calc_val > 0 ? 1 : -1) : calc_val));
	}

	/**
	 * Approximates a datum change by adding latitude and longitude deltas built from three fixed
	 * axis offsets and from the difference in ellipsoid axes; angles are radians in and out. When
	 * calc_h is 1, WGS-84 is the source; any other value makes Bessel the source. The offsets are
	 * multiplied by calc_h, so callers pass 1.0 or -1.0 to get opposite shifts, and no height term
	 * enters.
	 */
	static geoD datumShift(double lambda, double phi, double calc_h)
	{
		double a1,b2,a2,b1; 
		double sma_diff, smb_diff;
		double kx,ky,kz;
		double radius_m, radius_n, es;
		double axis_ratio;
		double d_phi,d_lambda;
		geoD p = new geoD();

		if (calc_h == 1) {
			/* Shift from WGS-84 (source) to Bessel 1841 (destination) */

			a1 = 6378137;
			b1 = 6356752.3142;
			a2 = 6377397.155;
			b2 = 6356078.96325;
		}

		else {		
			/* Shift from Bessel 1841 (source) to WGS-84 (destination) */
			a1 = 6377397.155;
			b1 = 6356078.96325;
			a2 = 6378137;
			b2 = 6356752.3142;
		}		

		/* Datum shift offsets, the sign follows the direction */
		kx = calc_h * 128;
		ky = calc_h * -481;
		kz = calc_h * -664;

		/*  Compute the difference between the source and destination semi major/minor */
		axis_ratio = b1/a1;
		sma_diff = a2-a1;
		smb_diff = b1/a1-b2/a2;

		/*  Compute the eccentricity squared (e**2) using the source spheroid */
		es = 1.0-axis_ratio*axis_ratio;
		/* Use the source semi major/minor to get the N and M values from ecc^2 */           
		radius_m = ((1.0-es)*a1/Math.pow((1.0-Math.sin(phi)*es*Math.sin(phi)),1.5));		// M
		radius_n = (a1/Math.sqrt(1.0-Math.sin(phi)*es*Math.sin(phi)));							// N

		/* Compute the lambda and phi deltas */
		d_phi=(-kx*Math.sin(phi)*Math.cos(lambda)-Math.sin(phi)*ky*Math.sin(lambda)+Math.cos(phi)*kz
				+sma_diff*radius_n*es*Math.sin(phi)*Math.cos(phi)/a1
				+(radius_m/axis_ratio+radius_n*axis_ratio)*smb_diff*Math.sin(phi)*Math.cos(phi))/radius_m;
		// Dividing meter offsets by M, or by N·cosφ, gives radian deltas, so d_lambda grows as
		// cosφ shrinks toward the poles.
		d_lambda=(-kx*Math.sin(lambda)+Math.cos(lambda)*ky)/(Math.cos(phi)*radius_n);

		/* Apply the deltas to lambda and phi */           
		p.latitude = phi + d_phi;
		p.longitude = lambda + d_lambda;

		return p;
	}

	/**
	 * in_lon and in_lat are in degrees. The result is truncated
	 * meters, or (-1, -1) when the spherical branch reaches the edge of the projection.
	 */
	static geodata projectToKatec(double in_lon, double in_lat)
	{
		// es is the first eccentricity squared and es2 the second, es/(1 − es). For Bessel, es is
		// about 0.00667, so the ellipsoid branch runs unless the axis fields are changed toward a
		// sphere.
		double ratio = semiMinorAxis / semiMajorAxis;
		double es    = 1.0 - ratio*ratio;		// 이심률의 제곱
		double es2   = es / (1.0 - es);
		m_dDstlnd = ( es < 0.00001 ) ? 1.0 : 0.0;

		double es_factor0 = meridianTerm0(es);
		double es_factor1 = meridianTerm1(es);
		double es_factor2 = meridianTerm2(es);
		double es_factor3 = meridianTerm3(es);
		// 원점 위도까지의 자오선 호장
		double m0 = semiMajorAxis * meridianArcLength(es_factor0, es_factor1, es_factor2, es_factor3, originLatitude);

		// WGS-84 -> Bessel 변환 (입력은 degree)
		geoD pointbuf = datumShift(PI * in_lon / 180.0, PI * in_lat / 180.0, 1.0);
		double lambda = pointbuf.longitude;
		double phi = pointbuf.latitude;
		// dlambda is negative west of the central meridian, which gives a negative easting term
		// before falseEasting is added.
		double dlambda = lambda - centralMeridian;
		double sinPhi = Math.sin(phi);
		double cosPhi = Math.cos(phi);

		// 구면일 때의 처리
		if (m_dDstlnd != 0.0)
		{
			double b = cosPhi * Math.sin(dlambda);
			// On a sphere, |cosφ·sin(dlambda)| equal to 1 means the point lies 90 degrees from the
			// central meridian, where the projection diverges, so (-1, -1) is returned.
			if (Math.abs(Math.abs(b) - 1.0) < 0.0000000001) {
				geodata p = new geodata();
				p.x = -1;
				p.y = -1;
				return p;
			}
		}
		else
		{
			double b = 0.0;
			double angle = Math.acos(Math.cos(dlambda) * cosPhi / Math.sqrt(1.0 - b * b));
			if (lambda < 0.0) {
				angle = -angle;
			}
		}

		// Terms of the Transverse Mercator series: al is the longitude difference scaled by cosφ,
		// c and t are the second-eccentricity and tangent terms, n is the prime vertical radius
		// and ml is the meridian arc to φ.
		double al = cosPhi * dlambda;
		double als = al * al;
		double c = es2 * cosPhi * cosPhi;
		double tq = Math.tan(phi);
		double t = tq * tq;
		double con = 1.0 - es * sinPhi * sinPhi;
		double n = semiMajorAxis / Math.sqrt(con);
		double ml = semiMajorAxis * meridianArcLength(es_factor0, es_factor1, es_factor2, es_factor3, phi);

		geodata p = new geodata();
		// On the central meridian al is 0, so x equals falseEasting and y reduces to
		// scaleFactor·(ml − m0) + falseNorthing. The int casts truncate toward zero, dropping
		// fractional meters.
		p.x = (int) (scaleFactor * n * al
				* (1.0 + als / 6.0 * (1.0 - t + c + als / 20.0 * (5.0 - 18.0 * t + t * t + 72.0 * c - 58.0 * es2))) + falseEasting);
		p.y = (int) (scaleFactor * (ml - m0 + n * tq * ((0.5 + als / 24.0
				* (5.0 - t + 9.0 * c + 4.0 * c * c + als / 30.0 * (61.0 - 58.0 * t + t * t + 600.0 * c - 330.0 * es2)))
				* als)) + falseNorthing);
		return p;
	}

	/**
	 * in_x and in_y are easting and northing in meters; the result is in degrees after shifting
	 * back to WGS-84.
	 */
	static geodouble projectToLonLat(double in_x, double in_y)
	{
		double ratio = semiMinorAxis / semiMajorAxis;
		double es    = 1.0 - ratio*ratio;		// 이심률의 제곱
		double es2   = es / (1.0 - es);
		m_dSrclnd = ( es < 0.00001 ) ? 1.0 : 0.0;

		double es_factor0 = meridianTerm0(es);
		double es_factor1 = meridianTerm1(es);
		double es_factor2 = meridianTerm2(es);
		double es_factor3 = meridianTerm3(es);

		// 원점 위도까지의 자오선 호장
		double m0 = semiMajorAxis * meridianArcLength(es_factor0, es_factor1, es_factor2, es_factor3, originLatitude);

		// The limit is tested after the convergence check, so the loop makes at most seven
		// updates, with index running from 0 through 6, before giving up.
		double non_iteration_limit = 6.0; 

		// 구면일 때의 좌표 변환 (결과는 사용되지 않음)
		if (m_dSrclnd != 0.0)
		{
			double e1 = Math.exp(in_x / (semiMajorAxis*scaleFactor));
			double temp = 0.5*(e1 - 1.0/e1);
			double e1_2 = originLatitude + in_y/(semiMajorAxis*scaleFactor);    

			double e1_3 = Math.cos(e1_2);
			double e1_4 = Math.sqrt((1.0 - e1_3*e1_3)/(1.0 + temp*temp)); 
			double lat = arcSinClamped(e1_4);                                      
			if (e1_2 < 0.0) lat *= -1.0; 

			double lon;
			if ((temp == 0.0) && (e1_3 == 0.0)) {                              
				lon = centralMeridian;
			} else {
				lon = Math.atan(temp/e1_3) + centralMeridian;
			}
		}

		// remove the false northing & easting.              
		double easting  = in_x - falseEasting;       
		double northing = in_y - falseNorthing; 

		// mu is the rectifying latitude. Starting from it, each pass re-solves the arc series for
		// the latitude whose arc equals northing/scaleFactor + m0.
		double mu = (northing/scaleFactor + m0)/semiMajorAxis;
		double phia = mu;
		int index = 0;
		// 반복 계산으로 위도를 수렴시킨다
		while (true) {
			double temp = (Math.sin(2.0*phia)*es_factor1 + mu - Math.sin(4.0*phia)*es_factor2 + Math.sin(6.0*phia)*es_factor3)/es_factor0 - phia;
			phia = phia + temp;

			// Converges once the correction is at most 1e-10 radians, and only then are the
			// coordinates computed and returned.
			if (Math.abs(temp) <= 0.0000000001)
			{
				double lat;
				double lon;
				// Away from the poles the inverse series applies, with d = easting/(k0·N). Points
				// with zero easting get exactly centralMeridian before the datum shift.
				if (Math.abs(phia) < 1.5707963269489662)
				{            
					double sinPhi = Math.sin(phia);               
					double cosPhi = Math.cos(phia);              
					double tanPhi = Math.tan(phia);
					double c = es2 * cosPhi * cosPhi;
					double cs = c * c;
					double t = tanPhi * tanPhi;
					double ts = t * t;
					double con = 1.0 - es * sinPhi * sinPhi;
					double n = semiMajorAxis / Math.sqrt(con);
					double r = (1.0 - es) * n / con;
					double d = easting / (scaleFactor * n);
					double ds = d * d;
					lat = phia - n * tanPhi * ds / r * (0.5 - ds / 24.0 * (5.0 + 3.0 * t + 10.0 * c - 4.0 * cs - 9.0 * es2
							- ds / 30.0 * (61.0 + 90.0 * t + 298.0 * c + 45.0 * ts - 252.0 * es2 - 3.0 * cs)));
					lon = centralMeridian + (1.0 - ds / 6.0
							* (1.0 + 2.0 * t + c - ds / 20.0 * (5.0 - 2.0 * c + 28.0 * t - 3.0 * cs + 8.0 * es2 + 24.0 * ts)))
							* d / cosPhi;
				} 
				else  
				{   
					// At or beyond ±π/2, longitude is undefined, so centralMeridian is used.
					lat = 1.5707963269489662 * Math.sin(northing);
					lon = centralMeridian; 
				}

				// Bessel -> WGS-84 변환
				geoD pointbuf = datumShift(lon, lat, -1.0);

				// radian을 degree로 환산
				geodouble p = new geodouble();
				// Uses the class's PI constant, the same one projectToKatec uses to convert
				// degrees to radians.
				p.x = pointbuf.longitude * 180.0 / PI;
				p.y = pointbuf.latitude * 180.0 / PI;
				return p;
			}

			if (index >= non_iteration_limit) break;
			index++;
		}

		// 수렴하지 않은 경우
		geodouble p = new geodouble();
		// (-1.0, -1.0) marks non-convergence, mirroring the sentinel of the forward projection.
		p.x = -1.0;
		p.y = -1.0;
		return p;        
	}

	/**
	 * pEasting and pNorthing are in KATEC meters.
	 */
	public static geodouble Katec2LonLat(int pEasting, int pNorthing)
	{
		// The int meters are widened to double; no rounding happens here.
		return projectToLonLat(pEasting, pNorthing);
	}

	public static geodata LonLat2Katec(double pLongitude, double pLatitude)
	{
		return projectToKatec( pLongitude, pLatitude);
	}

	/**
	 * Estimates the distance in meters between two degree positions. It takes the planar degree
	 * distance and scales it by the length of a degree of longitude at the first point's latitude.
	 * For example, (127.0, 37.0) to (127.01, 37.0) gives 0.01 degrees × 88.90 km × 1000, which is
	 * 889 m after truncation.
	 */
	public static int ComparePositionRange(double LocationX, double LocationY, double LocationX2, double LocationY2)
	{
		double y_comp = LocationY;

		double y = LocationY2 - LocationY;
		double x = LocationX2 - LocationX;

		// Euclidean distance in degrees, weighting a degree of latitude the same as a degree of
		// longitude.
		double distance = Math.sqrt(x*x  + y*y);

		// y_comp : 찾는 곳의 중심
		double distLat = (EQUATOR*Math.cos(y_comp*PI/(180)));			// 해당 위도에서 경도 1도의 길이(km)
		return (int) (distance*distLat*(1000));
		// 주의!! 거리가 멀 경우 오차가 커지는 근사값
	}

	/**
	 * Inputs are offsets in millionths of a degree from LONGITUDE and LATITUDE. For example,
	 * LocationY = 4000000 means 37.0 degrees; the rest follows the double overload.
	 */
	public static int ComparePositionRange(long LocationX, long LocationY, long LocationX2, long LocationY2)
	{
		double x_comp;
		double y_comp;
		double x_comp2;
		double y_comp2;

		double y;
		double x;

		// 경도 (125도 기준)
		x_comp = LONGITUDE + LocationX / 1000000.0;
		// 위도 (33도 기준)
		y_comp = LATITUDE + LocationY / 1000000.0;

		// 경도 (125도 기준)
		x_comp2 = LONGITUDE + LocationX2 / 1000000.0;
		// 위도 (33도 기준)
		y_comp2 = LATITUDE + LocationY2 / 1000000.0;

		y = y_comp2 - y_comp;
		x = x_comp2 - x_comp;

		double distance = Math.sqrt(x*x  + y*y);

		// y_comp : 찾는 곳의 중심
		double distLat = (EQUATOR*Math.cos(y_comp*PI/(180)));			// 해당 위도에서 경도 1도의 길이(km)

		return (int) (distance*distLat*(1000));
		// 주의!! 거리가 멀 경우 오차가 커지는 근사값
	}
}
