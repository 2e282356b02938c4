package fenneRo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import xIO.XInputStream;
import xIO.XOutputStream;

/**
 * クラス名：Complex
 * 
 * クラスの説明：複素数値計算を行うクラス。
 * 
 */
public class Complex {

	/* 実数部分 */
	double real = 0;

	/* 虚数部分 */
	double imag = 0;

	/**
	 * コンストラクタ
	 */
	public Complex() {
	}

	/**
	 * コンストラクタ
	 * @param real 実数値
	 * @param imag 虚数値
	 */
	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	/**
	 * 絶対値
	 */
	public void abs() {
		if (this.imag == 0) {
			this.real = Math.abs(this.real);
		}
		else {
			this.real = Math.sqrt(this.real * this.real + this.imag * this.imag);
			this.imag = 0;
		}
	}

	/**
	 * 加算
	 * @param v 加算する値
	 * @return 結果(true)：成功(false)：エラー：引数がnull
	 */
	public boolean add(Complex v) {
		boolean result = false;
		if (v != null) {
			this.real += v.real;
			this.imag += v.imag;
			result = true;
		}
		return result;
	}

	/**
	 * 加算
	 * @param l 加算する値
	 */
	public void add(long l) {
		this.real += l;
	}

	/**
	 * 加算
	 * @param d 加算する値
	 */
	public void add(double d) {
		this.real += d;
	}

	/**
	 * 加算
	 * @param real 実数値
	 * @param imag 虚数値
	 */
	public void add(double real, double imag) {
		this.real += real;
		this.imag += imag;
	}

	/**
	 * 偏角
	 */
	public void arg() {
		// Any purely real value, negative ones included, yields 0; otherwise the atan2 result in
		// radians replaces this value as a real number.
		if (this.imag == 0) {
			this.real = 0;
		}
		else {
			this.real = Math.atan2(this.imag, this.real);
			this.imag = 0;
		}
	}

	/**
	 * arccos
	 * @param angleRatio 角度変換単価
	 */
	public void arcCos(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.acos(this.real) * angleRatio;
		}
		else {
			// The copy keeps the input, since sqr() overwrites this; it is added after the square
			// root to give ln(z + √(z² − 1)).
			Complex x = this.duplicate();
			this.sqr();
			this.sub(1.0);
			this.sqrt();
			this.add(x);
			this.ln();
			// muli(-1.0) multiplies by −i.
			this.muli(-1.0);
			this.mul(angleRatio);
		}
	}

	/**
	 * arccosh
	 * @param angleRatio 角度変換単価
	 */
	public void arcCosh(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.arcCosh(this.real) * angleRatio;
		}
		else {
			// Same ln(z + √(z² − 1)) as arcCos, without the final −i factor.
			Complex x = this.duplicate();
			this.sqr();
			this.sub(1.0);
			this.sqrt();
			this.add(x);
			this.ln();
			this.mul(angleRatio);
		}
	}

	/**
	 * arccot
	 * @param angleRatio 角度変換単価
	 */
	public void arcCot(double angleRatio) {
		if (this.imag == 0) {
			// For a real value of 0, 1.0 / 0 is positive infinity and its atan is π/2.
			this.real = Math.atan(1.0 / this.real) * angleRatio;
		}
		else {
			Complex x = this.duplicate();
			x.inv();
			x.muli(1.0);
			x.add(1);
			x.ln();
			this.inv();
			this.muli(-1.0);
			this.add(1);
			this.ln();
			this.sub(x);
			this.muli(0.5);
			this.mul(angleRatio);
		}
	}

	/**
	 * arccoth
	 * @param angleRatio 角度変換単価
	 */
	public void arcCoth(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.arcCoth(this.real) * angleRatio;
		}
		else {
			// x holds z − 1 before this becomes z + 1, giving 0.5·ln((z + 1)/(z − 1)).
			Complex x = this.duplicate();
			x.sub(1);
			this.add(1);
			this.div(x);
			this.ln();
			this.mul(0.5);
			this.mul(angleRatio);
		}
	}

	/**
	 * arcsin
	 * @param angleRatio 角度変換単価
	 */
	public void arcSin(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.asin(this.real) * angleRatio;
		}
		else {
			Complex x = this.duplicate();
			x.muli(1.0);
			this.sqr();
			this.xSub(1.0);
			this.sqrt();
			this.add(x);
			this.ln();
			this.muli(-1.0);
			this.mul(angleRatio);
		}
	}

	/**
	 * arcsinh
	 * @param angleRatio 角度変換単価
	 */
	public void arcSinh(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.arcSinh(this.real) * angleRatio;
		}
		else {
			// Computes ln(z + √(z² + 1)); the copy keeps z across sqr().
			Complex x = this.duplicate();
			this.sqr();
			this.add(1);
			this.sqrt();
			this.add(x);
			this.ln();
			this.mul(angleRatio);
		}
	}

	/**
	 * arctan
	 * @param angleRatio 角度変換単価
	 */
	public void arcTan(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.atan(this.real) * angleRatio;
		}
		else {
			Complex x = this.duplicate();
			x.muli(1.0);
			x.add(1);
			x.ln();
			this.muli(-1.0);
			this.add(1);
			this.ln();
			this.sub(x);
			this.muli(0.5);
			this.mul(angleRatio);
		}
	}

	/**
	 * arctanh
	 * @param angleRatio 角度変換単価
	 */
	public void arcTanh(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.arcTanh(this.real) * angleRatio;
		}
		else {
			// x becomes 1 − z and this becomes 1 + z, giving 0.5·ln((1 + z)/(1 − z)).
			Complex x = this.duplicate();
			x.xSub(1);
			this.add(1);
			this.div(x);
			this.ln();
			this.mul(0.5);
			this.mul(angleRatio);
		}
	}

	/**
	 * 平均
	 * @param values 対象値
	 * @return 結果(true)：対象値が設定されている、値が０(false)：エラー：引数がnull、対象値が０個
	 */
	public boolean ave(ArrayList<Complex> values) {
		// Magnitudes and arguments are averaged separately and stored as real and imag, without
		// converting back: for 1 and i the result is 1 + 0.785...i (mean magnitude 1, mean
		// argument π/4).
		boolean result = false;
		if ((values != null) && (values.size() != 0)) {
			/* 値の個数を取得(何個で割るのか) */
			int l = values.size();

			/* 絶対値と偏角の合計を初期化 */
			double ab = 0, ar = 0;

			/* 絶対値と偏角の合計値を計算 */
			for (int i = 0; i < l; i++) {
				ab += values.get(i).getAbs();
				ar += values.get(i).getArg();
			}

			/* 絶対値と偏角の平均値を計算 */
			this.real = ab / l;
			this.imag = ar / l;
			result = true;
		}
		else {
			this.real = 0;
			this.imag = 0;
		}
		return result;
	}

	/**
	 * 組合せ
	 * @param v 対象値
	 * @return 結果(true)：計算成功、不定(false)：引数がnull、引数の値が整数ではない
	 */
	public boolean comb(Complex v) {
		boolean result;
		// Both operands must be real integers; otherwise the value becomes 0 and false is
		// returned.
		if ((this.isInt() == true) && (v != null) && (v.isInt())) {
			this.setRI(MathFunctions.comb((long)this.real, (long)v.real), 0.0);
			result = true;
		}
		else {
			this.setRI(0.0, 0.0);
			result = false;
		}
		return result;
	}

	/**
	 * 比較
	 * @param v 対象値
	 * @return 結果(-2)：対象値がnull(-1)：対象値の値の方が大きい(0)：対象値の値が同じ(1)：対象値の値の方が小さい
	 */
	public int compare(Complex v) {
		int result;
		if (v == null) {
			result = -2;
		}
		else {
			// Orders by magnitude only, so −1, 1 and i all compare as equal.
			result = Double.compare(this.getAbs(), v.getAbs());
		}
		return result;
	}

	/**
	 * conjugate
	 */
	public void conj() {
		this.imag = -this.imag;
	}

	/**
	 * cos
	 * @param angleRatio 角度変換単価
	 */
	public void cos(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.cos(this.real * angleRatio);
		}
		else {
			this.mul(angleRatio);
			// The new real is held in r because the imag line still needs the scaled real.
			// cos(a+bi) = cos a·cosh b − i·sin a·sinh b.
			double r = Math.cos(this.real) * Math.cosh(this.imag);
			this.imag = -Math.sin(this.real) * Math.sinh(this.imag);
			this.real = r;
		}
	}

	/**
	 * cosh
	 * @param angleRatio 角度変換単価
	 */
	public void cosh(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.cosh(this.real * angleRatio);
		}
		else {
			// cosh(a+bi) = cosh a·cos b + i·sinh a·sin b, after scaling both parts by angleRatio.
			this.mul(angleRatio);
			double r = Math.cosh(this.real) * Math.cos(this.imag);
			this.imag = Math.sinh(this.real) * Math.sin(this.imag);
			this.real = r;
		}
	}

	/**
	 * cot
	 * @param angleRatio 角度変換単価
	 */
	public void cot(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.cot(this.real * angleRatio);
		}
		else {
			this.tan(angleRatio);
			this.inv();
		}
	}

	/**
	 * coth
	 * @param angleRatio 角度変換単価
	 */
	public void coth(double angleRatio) {
		if (this.imag == 0) {
			this.real = MathFunctions.coth(this.real * angleRatio);
		}
		else {
			this.tanh(angleRatio);
			this.inv();
		}
	}

	/**
	 * 除算
	 * @param R 除数
	 * @return 結果(true)：計算成功(false)：エラー：除数が０、
	 */
	public boolean div(double R) {
		boolean result;
		// A zero divisor leaves the value unchanged and returns false.
		if (R == 0) {
			result = false;
		}
		else {
			this.real /= R;
			this.imag /= R;
			result = true;
		}
		return result;
	}

	/**
	 * 除算
	 * @param v 対象値
	 * @return 結果(true)：計算成功(false)：エラー：対象値の値が０
	 */
	public boolean div(Complex v) {
		boolean b = true;
		// v must not be null. Purely real operands take the plain division; a zero divisor leaves
		// this value unchanged and returns false.
		if ((this.imag != 0) || (v.imag != 0)) {
			double d = v.real * v.real + v.imag * v.imag;
			if (d == 0) {
				b = false;
			}
			else {
				// (a+bi)/(c+di) = ((ac+bd) + (bc−ad)i)/(c²+d²), so (1+2i)/(1+i) gives 1.5+0.5i.
				// The new real is held in r because the imag line still needs the old real.
				double r = (this.real * v.real + this.imag * v.imag) / d;
				this.imag = (this.imag * v.real - this.real * v.imag) / d;
				this.real = r;
			}
		}
		else if (v.real == 0) {
			b = false;
		}
		else {
			this.real = this.real / v.real;
		}
		return b;
	}

	/**
	 * コピーの作成
	 * @return 複製した値
	 */
	public Complex duplicate() {
		Complex v = Complex.zero();
		v.set(this);
		return v;
	}

	/**
	 * 等値
	 *	Compare a Complex value and a value of calculator
	 * @param v 対象値
	 * @return 結果(true)：等しい(false)：等しくない
	 */
	public boolean equal(Complex v) {
		boolean b = false;
		// Exact == on both parts; v must not be null, NaN parts never match and 0.0 equals −0.0.
		if ((this.real == v.real) && (this.imag == v.imag)) {
			b = true;
		}
		return b;
	}

	/**
	 * exp
	 */
	public void exp() {
		if (this.imag == 0) {
			this.real = Math.exp(this.real);
		}
		else {
			// e^a is taken before setRI overwrites the real part; the result is e^a·(cos b + i·sin
			// b).
			double x = Math.exp(this.real);
			this.setRI(Math.cos(this.imag), Math.sin(this.imag));
			this.mul(x);
		}
	}

	/**
	 * 床関数
	 */
	public void floor() {
		if (this.imag == 0) {
			this.real = Math.floor(this.real);
		}
		else {
			// Floors magnitude and argument in polar form: 3+4i has magnitude 5 and argument about
			// 0.927, which floors to 0, so the result is 5+0i.
			this.setAA(Math.floor(this.getAbs()), Math.floor(this.getArg()));
		}
	}

	/**
	 * 絶対値の取得
	 * @return 値
	 */
	public double getAbs() {
		return (this.imag == 0) ? Math.abs(this.real) : Math.sqrt(this.real * this.real + this.imag * this.imag);
	}

	/**
	 * 偏角の取得
	 * @return 値
	 */
	public double getArg() {
		// A negative real value has the argument π.
		return Math.atan2(this.imag, this.real);
	}

	/**
	 * 符号の取得
	 * @return 結果(1、0、-1)：実数、計算の種類による(0)：複素数
	 */
	public int getSign() {
		return (this.isReal()) ? (int)Math.signum(this.real) : 0;
	}

	/**
	 * 逆数
	 * @return 結果(true)：計算成功、不定値(false)：エラー、０割
	 */
	public boolean inv() {
		// The copy is needed because this is overwritten with 1 before dividing; for a zero value
		// div fails, false is returned and the value stays 1.
		Complex a = this.duplicate();
		this.real = 1;
		this.imag = 0;
		return this.div(a);
	}

	/**
	 * 整数値か
	 * @return 結果(true)：実数、整数(false)：複素数、実数が少数
	 */
	public boolean isInt() {
		// NaN never passes, since floor(NaN) != NaN; infinities do pass.
		return (this.imag == 0) && (Math.floor(this.real) == this.real);
	}

	/**
	 * 実数値か
	 * @return 結果(true)：実数値(false)：複素数値
	 */
	public boolean isReal() {
		return this.imag == 0;
	}

	/**
	 * ０判定
	 * @return 結果(true)：０(false)：以外
	 */
	public boolean isZero() {
		return (this.real == 0) && (this.imag == 0);
	}

	/**
	 * natural logarithm
	 */
	public void ln() {
		if (this.imag == 0) {
			// The real branch follows Math.log: a negative value gives NaN and zero gives negative
			// infinity.
			this.real = Math.log(this.real);
		}
		else {
			this.setRI(Math.log(this.getAbs()), this.getArg());
		}
	}

	/**
	 * ストリーム読み込み
	 * @param xStream ストリーム
	 * @param bits 対象ビット
	 * @return 対象値
	 * @throws IOException ストリーム読み込み例外
	 */
	public static Complex loadFromStream(XInputStream xStream, int bits) throws IOException {
		// Reads real then imag, the order writeToStream uses; bits is not read.
		Complex c = Complex.zero();
		c.real = xStream.readDouble();
		c.imag = xStream.readDouble();
		return c;
	}

	/**
	 * 常用対数
	 */
	public void log() {
		if (this.imag == 0) {
			this.real = Math.log10(this.real);
		}
		else {
			this.setRI(Math.log10(this.getAbs()), this.getArg() / Math.log(10));
		}
	}

	/**
	 * 最大値
	 * @param values 対象値
	 * @return 結果(true)：最大値設定(false)：値の変化なし
	 */
	public boolean max(ArrayList<Complex> values) {
		boolean result = false;
		if ((values != null) && (values.size() != 0)) {
			/* 絶対値の最大値の値を設定 */
			Complex R = values.get(0);
			double v = R.getAbs();
			for (int i = 1; i < values.size(); i++) {
				if (values.get(i).getAbs() > v) {
					R = values.get(i);
					v = R.getAbs();
				}
			}
			this.real = R.real;
			this.imag = R.imag;

			result = true;
		}
		return result;
	}

	/**
	 * 最小値
	 * @param values 対象値
	 * @return 結果(true)：最小値設定(false)：値の変化なし
	 */
	public boolean min(ArrayList<Complex> values) {
		boolean result = false;
		if ((values != null) && (values.size() != 0)) {
			/* 絶対値の最小値の値を設定 */
			Complex R = values.get(0);
			double v = R.getAbs();
			for (int i = 1; i < values.size(); i++) {
				// Only a strictly smaller magnitude replaces R, so ties keep the earliest element.
				if (values.get(i).getAbs() < v) {
					R = values.get(i);
					v = R.getAbs();
				}
			}
			this.real = R.real;
			this.imag = R.imag;

			result = true;
		}
		return result;
	}

	/**
	 * 剰余
	 * @param v 対象値
	 * @return 結果(true)：実数、剰余(false)：実数、剰余ではない、複素数
	 */
	public boolean mod(Complex v) {
		boolean result = false;
		if (v != null) {
			// This need only be real while v must be an integer; a fractional this is truncated by
			// the cast. A null v leaves the value unchanged and returns false.
			if (this.isReal() && (v.isInt())) {
				this.real = MathFunctions.mod((long)this.real, (long)v.real);
				result = true;
			}
			else {
				this.real = 0;
				this.imag = 0;
			}
		}
		return result;
	}

	/**
	 * 乗算
	 * @param R 乗数
	 */
	public void mul(double R) {
		this.real *= R;
		this.imag *= R;
	}

	/**
	 * 虚数の乗算
	 * @param im 実数
	 */
	public void muli(double im) {
		// Multiplies by im·i: (a+bi)·(im·i) = −b·im + a·im·i, so 1+2i with im 1 becomes −2+1i.
		double r = -this.imag * im;
		this.imag = this.real * im;
		this.real = r;
	}

	/**
	 * 乗算
	 * @param v 乗数
	 * @return 結果(true)：成功(false)：引数がnull
	 */
	public boolean mul(Complex v) {
		boolean result = false;
		if (v == null) {
			result = false;
		}
		else {
			if ((this.imag != 0) || (v.imag != 0)) {
				double r = this.real * v.real - this.imag * v.imag;
				this.imag = this.imag * v.real + this.real * v.imag;
				this.real = r;
			}
			else {
				this.real = this.real * v.real;
			}
			result = true;
		}
		return result;
	}

	/**
	 * 新値発行
	 * @param real 実数値
	 * @param imag 虚数値
	 * @return 対象値
	 */
	public static Complex newValue(double real, double imag) {
		Complex v = new Complex();
		v.real = real;
		v.imag = imag;
		return v;
	}

	/**
	 * 順列
	 * @param v 対象値
	 * @return 結果(true)：成功(false)：引数がnull、引数が整数ではない
	 */
	public boolean perm(Complex v) {
		boolean result;
		if ((this.isInt() == true) && (v != null) && (v.isInt())) {
			this.setRI(MathFunctions.perm((long)this.real, (long)v.real), 0);
			result = true;
		}
		else {
			this.real = 0;
			this.imag = 0;
			result = false;
		}
		return result;
	}

	/**
	 * 累乗
	 * @param v 対象値
	 */
	public void pow(Complex v) {
		// v must not be null. z^(c+di) = |z|^c·e^(−dθ)·(cos(cθ + d·ln|z|) + i·sin(cθ + d·ln|z|)),
		// with θ the argument of this.
		if (v.isReal() == true) {
			this.pow(v.real);
		}
		else {
			double ab = this.getAbs();
			double an = this.getArg();
			double r = Math.pow(ab, v.real) * Math.exp(-v.imag * an);
			this.setRI(Math.cos(v.real * an + v.imag * Math.log(ab)), Math.sin(v.real * an + v.imag * Math.log(ab)));
			this.mul(r);
		}
	}

	/**
	 * 累乗
	 * @param f 値
	 */
	public void pow(double f) {
		// Works in polar form: for (1+i)^2, magnitude √2 is squared and argument π/4 is doubled,
		// giving 0+2i once setAA drops the rounding left in the real part.
		this.setAA(Math.pow(this.getAbs(), f), this.getArg() * f);
	}

	/**
	 * 乱数
	 * @param rnd 乱数受け取り
	 * @param maxValue 最大値
	 */
	public void rand(Random rnd, Complex maxValue) {
		this.rand(rnd, Complex.zero(), maxValue);
	}

	/**
	 * 乱数の作成
	 * @param rnd 乱数受け取り
	 * @param minValue 最小値
	 * @param maxValue	最大値
	 */
	public void rand(Random rnd, Complex minValue, Complex maxValue) {
		double lmax = maxValue.getAbs();
		double lmin = minValue.getAbs();
		double amax = maxValue.getArg();
		double amin = minValue.getArg();
		if ((amax - amin) == 0) {
			this.setAA((rnd.nextDouble() * (lmax - lmin) + lmin), amin);
		}
		else {
			this.setAA((rnd.nextDouble() * (lmax - lmin) + lmin), (rnd.nextDouble() * (amax - amin) + amin));
		}
	}

	/**
	 * 乱数発生
	 * @param rnd 乱数受け取り
	 * @param maxValue 最大値
	 * @param bits 対象ビット
	 * @return 値
	 */
	public long rand(Random rnd, long maxValue, int bits) {
		return this.rand(rnd, 0, maxValue, bits);
	}

	/**
	 * 乱数発生
	 * @param rnd 乱数受け取り
	 * @param minValue 最小値
	 * @param maxValue 最大値
	 * @param bits 対象ビット
	 * @return 値
	 */
	public long rand(Random rnd, long minValue, long maxValue, int bits) {
		// Bounds may come in either order; nextDouble is in [0, 1) and the cast truncates toward
		// zero, so 0 and 10 yield 0 to 9.
		long max = Math.max(minValue, maxValue);
		long min = Math.min(minValue, maxValue);
		return (long)((rnd.nextDouble() * (max - min) + min));
	}

	/**
	 * 累乗根
	 * @param value 対象値
	 */
	public void root(Complex value) {
		// Inverts a copy so the caller's value is left untouched.
		Complex y = value.duplicate();
		y.inv();
		this.pow(y);
	}

	/**
	 * 累乗根
	 * @param r 対象値
	 */
	public void root(double r) {
		// r = 0 gives an infinite exponent.
		this.pow(1 / r);
	}

	/**
	 * 四捨五入
	 */
	public void round() {
		if (this.imag == 0) {
			this.real = Math.round(this.real);
		}
		else {
			// Rounds magnitude and argument rather than the components, then rebuilds the
			// rectangular value.
			this.setAA(Math.round(this.getAbs()), Math.round(this.getArg()));
		}
	}

	/**
	 * 丸め
	 * @param v 対象値
	 */
	public void round(Complex v) {
		// The digit count is the magnitude of v truncated to int; a null v means 0.
		int p = 0;	/* 小数点の位置の取得 */
		if (v != null) {
			p = (int)v.getAbs();
		}
		if (this.imag == 0) {
			this.real = MathFunctions.roundOff(this.real, p);
		}
		else {
			this.setAA(MathFunctions.roundOff(this.getAbs(), p), MathFunctions.roundOff(this.getArg(), p));
		}
	}

	/**
	 * 値の設定
	 * @param v 値
	 */
	public void set(Complex v) {
		// A null v sets the value to zero.
		if (v == null) {
			this.real = 0;
			this.imag = 0;
		}
		else {
			this.real = v.real;
			this.imag = v.imag;
		}
	}

	/**
	 * 値の設定
	 * @param v 実数値
	 */
	public void set(long v) {
		this.real = v;
		this.imag = 0;
	}

	/**
	 * 値の設定
	 * @param real 実数値
	 */
	public void set(double real) {
		this.real = real;
		this.imag = 0;
	}

	/**
	 * 実数値と虚数値を指定
	 * @param real 実数値
	 * @param imag 虚数値
	 */
	public void setRI(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	/**
	 * 絶対値と偏角の指定
	 * @param arg 絶対値
	 * @param ang 偏角
	 */
	public void setAA(double arg, double ang) {
		// arg is the magnitude and ang the angle in radians: setAA(2, π/2) gives 0+2i. A part below
		// 1e-13 of the magnitude is rounding from cos and sin, so (-2)^3 gives -8 and not -8-3E-15i.
		this.real = Math.cos(ang) * arg;
		this.imag = Math.sin(ang) * arg;
		if (Math.abs(this.real) < Math.abs(arg) * 1e-13) this.real = 0;
		if (Math.abs(this.imag) < Math.abs(arg) * 1e-13) this.imag = 0;
	}

	/**
	 * 符号を設定
	 */
	public void sign() {
		// Complex values have no sign here and become zero.
		if (this.imag == 0) {
			this.real = Math.signum(this.real);
		}
		else {
			this.real = 0;
			this.imag = 0;
		}
	}

	/**
	 * sine
	 * @param angleRatio 角度変換単価
	 */
	public void sin(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.sin(this.real * angleRatio);
		}
		else {
			this.mul(angleRatio);
			double r = Math.sin(this.real) * Math.cosh(this.imag);
			this.imag = Math.cos(this.real) * Math.sinh(this.imag);
			this.real = r;
		}
	}

	/**
	 * sinh
	 * @param angleRatio 角度変換単価
	 */
	public void sinh(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.sinh(this.real * angleRatio);
		}
		else {
			this.mul(angleRatio);
			// sinh(a+bi) = sinh a·cos b + i·cosh a·sin b; r holds the new real so the imag line
			// sees the old one.
			double r = Math.sinh(this.real) * Math.cos(this.imag);
			this.imag = Math.cosh(this.real) * Math.sin(this.imag);
			this.real = r;
		}
	}

	/**
	 * ２乗
	 */
	public void sqr() {
		// A real value is squared directly; complex values go through the polar pow(2).
		if (this.imag == 0) {
			this.real *= this.real;
		}
		else {
			this.pow(2);
		}
	}

	/**
	 * 平方根
	 */
	public void sqrt() {
		this.pow(0.5);
	}

	/**
	 * 減算
	 * @param v 値
	 * @return 結果(true)：成功(false)：引数がnull
	 */
	public boolean sub(Complex v) {
		boolean result;
		if (v != null) {
			this.real -= v.real;
			this.imag -= v.imag;
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * 減算
	 * @param r 実数値
	 */
	public void sub(double r) {
		this.real -= r;
	}

	/**
	 * 合計
	 * @param values 対象値
	 * @return 結果(false)：常に
	 */
	public boolean sum(ArrayList<Complex> values) {
		// Like ave, this sums magnitudes into real and arguments into imag, and it returns false
		// on every path.
		if ((values != null) && (values.size() != 0)) {
			/* 絶対値と偏角の合計値の初期化 */
			double ab = 0, ar = 0;
			/* 値の個数を取得 */
			int l = values.size();
			/* 配列の合計値を計算 */
			for (int i = 0; i < l; i++) {
				ab += values.get(i).getAbs();
				ar += values.get(i).getArg();
			}
			this.real = ab;
			this.imag = ar;
		}
		else {
			this.real = 0;
			this.imag = 0;
			return false;
		}
		return false;
	}

	/**
	 * tan
	 * @param angleRatio 角度変換単価
	 */
	public void tan(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.tan(this.real * angleRatio);
		}
		else {
			// Uses tan z = (e^(2iz) − 1) / (i·(e^(2iz) + 1)), after both parts are scaled by
			// angleRatio.
			this.mul(angleRatio);
			Complex x = this.duplicate();
			x.muli(2.0);
			x.exp();
			this.real = 0;
			this.imag = 0;
			this.add(x);
			this.sub(1);
			Complex y = Complex.zero();
			y.add(x);
			y.add(1);
			y.muli(1.0);
			this.div(y);
		}
	}

	/**
	 * tanh
	 * @param angleRatio	角度変換単価
	 */
	public void tanh(double angleRatio) {
		if (this.imag == 0) {
			this.real = Math.tanh(this.real * angleRatio);
		}
		else {
			this.mul(angleRatio);
			Complex x1 = this.duplicate();
			Complex x2 = this.duplicate();
			x1.exp();
			// xSub(0) negates, so x2 becomes −z and the result is (e^z − e^(−z)) / (e^z + e^(−z)).
			x2.xSub(0);
			x2.exp();
			this.real = 0;
			this.imag = 0;
			this.add(x1);
			this.sub(x2);
			x1.add(x2);
			this.div(x1);
		}
	}

	/**
	 * 文字列操作
	 * @param R 対象値
	 * @param decimalFormat 変換データ
	 * @return 対象値
	 */
	public static String toString(Complex R, DecimalFormat decimalFormat) {
		return Complex.toString(R, (MathCalcData)null);
	}

	/**
	 * 文字列操作
	 * @param R 対象値
	 * @param data 数値変換データ
	 * @return 対象値
	 */
	public static String toString(Complex R, MathCalcData data) {
		/* 結果無しで初期化 */
		String s = "";

		if (R != null) {
			/* 表示形式の取得 */
			boolean componentMode = true;
			// Null data keeps the real/imaginary form; a null R yields an empty string.
			if (data != null) {
				if (data.mods[MathCalcData.indCMode] == 0) {
					/* 実部・虚部で表示 */
					componentMode = true;
				}
				else {
					/* 絶対値と偏角で表示 */
					componentMode = false;
				}
			}

			/* 実、虚数を文字列化 */
			if (componentMode) {
				if (R.imag == 0) {
					s = MathFunctions.doubleToString(R.real, data);
				}
				else if (R.real == 0) {
					s = MathFunctions.doubleToString(R.imag, data) + "i";
				}
				else if (R.imag < 0) {
					// No "+" is inserted for a negative imaginary part.
					s = MathFunctions.doubleToString(R.real, data) + MathFunctions.doubleToString(R.imag, data) + "i";
				}
				else {
					s = MathFunctions.doubleToString(R.real, data) + "+" + MathFunctions.doubleToString(R.imag, data) + "i";
				}
			}
			else {
				// Polar form joins the magnitude and the argument in radians with the angle sign
				// ∠; a value with argument 0 prints as its magnitude alone.
				double mag = R.getAbs();
				double ang = R.getArg();
				if (ang == 0.0) {
					s = MathFunctions.doubleToString(mag, data);
				}
				else if (mag == 0.0) {
					s = MathFunctions.doubleToString(0.0, data);
				}
				else {
					s = MathFunctions.doubleToString(mag, data) + "\u2220" + MathFunctions.doubleToString(ang, data);
				}
			}
		}
		return s;
	}

	/**
	 * 分散
	 * @param values 対象値
	 * @return 結果(true)：成功(false)：引数の値がnull、個数が０個
	 */
	public boolean variance(ArrayList<Complex> values) {
		// Gives a sample standard deviation (divisor l - 1) of the magnitudes in real and of the
		// arguments in imag; magnitudes 1 and 3 give a real part of √2.
		boolean result = false;
		if ((values != null) && (values.size() != 0)) {
			/* 値の個数を取得(何個で割るのか) */
			int l = values.size();

			/* 絶対値と偏角の合計を初期化 */
			double ab = 0, ar = 0;

			/* 絶対値と偏角の合計値を計算 */
			for (int i = 0; i < l; i++) {
				ab += values.get(i).getAbs();
				ar += values.get(i).getArg();
			}

			/* 絶対値と偏角の平均値を計算 */
			ab = ab / (double)l;
			ar = ar / (double)l;

			double vab = 0, var = 0;
			for (int i = 0; i < l; i++) {
				vab += Math.pow(ab - values.get(i).getAbs(), 2);
				var += Math.pow(ar - values.get(i).getArg(), 2);
			}

			/* 標準偏差を求める */
			this.real = Math.sqrt(vab / (l - 1));
			this.imag = Math.sqrt(var / (l - 1));
			result = true;
		}
		else {
			this.real = 0;
			this.imag = 0;
		}
		return result;
	}

	/**
	 * ストリーム書き出し
	 * @param xStream ストリーム
	 * @param c 書き出す値
	 * @throws IOException ストリーム書き出し例外
	 */
	public static void writeToStream(XOutputStream xStream, Complex c) throws IOException {
		// A null value is written as 0+0i, so the stream always holds two doubles.
		double r = 0, i = 0;
		if (c != null) {
			r = c.real;
			i = c.imag;
		}
		xStream.write(r);
		xStream.write(i);
	}

	/**
	 * 減算
	 * @param v 対象値
	 * @return 結果(true)：成功、(false)：失敗、引数がnull
	 */
	public boolean xSub(Complex v) {
		boolean result;
		if (v != null) {
			// Reversed subtraction: the result is v − this.
			this.real = v.real - this.real;
			this.imag = v.imag - this.imag;
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * 減算
	 * @param r 実数値
	 */
	public void xSub(double r) {
		// Gives r − this, so the imaginary part only changes sign.
		this.real = r - this.real;
		this.imag = -this.imag;
	}

	/**
	 * ０値の取得
	 * @return ０で生成した値を返す
	 */
	public static Complex zero() {
		return new Complex();
	}
}
