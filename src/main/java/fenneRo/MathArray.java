package fenneRo;

/**
 * クラス名：MathArray
 * 
 * クラスの説明：1変数の関数配列を表すデータを格納するクラス。
 * 
 */
public class MathArray {

	/* 計算データ関連 */
	public MathCalcData MD = new MathCalcData();
	/* 積分の指定 */
	public boolean integration = true;
	/* 数式 */
	public String formula = "";
	/* 変数 */
	public MathRec var = null;
	/* ｘ、ｔの開始値 */
	public double from = 0;
	/* ｘ、ｔの終了値 */
	public double to = 0;
	/* ｘ、ｔの分割数 */
	public int parts = 1000;
	/* 実数変数ｘの配列 */
	public ComplexMatrix Xs = null;
	/* 関数値型の配列 */
	public ComplexMatrix Ys = null;

	/**
	 * 配列のセルに要素を追加する
	 * @param x 実数値のセル
	 * @param y 関数値型のセル
	 * @param bits 対象ビット
	 * @return 結果(true)：追加成功(false)：引数がnull、追加失敗
	 */
	public boolean add(ComplexMatrix x, ComplexMatrix y, int bits) {
		// Xs and Ys must already exist, as clearArray ensures. && stops at the first failure, so
		// Ys is not touched when Xs rejects its cell.
		return ((x != null) && (y != null) && (this.Xs.addCell(x, bits)) && (this.Ys.addCell(y, bits)));
	}

	/**
	 * 配列の削除
	 */
	public void clearArray() {
		// Each array is created if missing and reset otherwise, so both are non-null afterwards.
		if (this.Xs == null) {
			this.Xs = new ComplexMatrix();
		}
		else {
			this.Xs.reset();
		}
		if (this.Ys == null) {
			this.Ys = new ComplexMatrix();
		}
		else {
			this.Ys.reset();
		}
	}
}
