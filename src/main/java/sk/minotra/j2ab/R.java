package sk.minotra.j2ab;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f020035;
		public static final int inlogic = 0x7f020036;
	}
	public static final class id {
		public static final int editText = 0x7f09002b;
		public static final int midpform = 0x7f09002c;
		public static final int midpgauge = 0x7f09002d;
		public static final int midpgauge_label = 0x7f09002e;
		public static final int midpgauge_progressbar = 0x7f09002f;
		public static final int midplist = 0x7f090030;
		public static final int midplistitem = 0x7f090031;
		public static final int midplistitem_image = 0x7f090032;
		public static final int midplistitem_text = 0x7f090033;
		public static final int midpstringitem = 0x7f090034;
		public static final int midpstringitem_label = 0x7f090035;
		public static final int midpstringitem_value = 0x7f090036;
		public static final int progressBar1 = 0x7f090037;
		public static final int relativeLayout1 = 0x7f09002a;
	}
	public static final class layout {
		public static final int dialog_text_entry = 0x7f030000;
		public static final int main = 0x7f030001;
		public static final int midpform = 0x7f030002;
		public static final int midpgauge = 0x7f030003;
		public static final int midplist = 0x7f030004;
		public static final int midplistitem = 0x7f030005;
		public static final int midpstringitem = 0x7f030006;
		public static final int splash = 0x7f030007;
	}
	public static final class string {
		public static final int app_name = 0x7f060002;
		public static final int btn_cancel = 0x7f060000;
		public static final int btn_ok = 0x7f060001;
	}
	public static final class style {
		public static final int Theme_NoBackground = 0x7f070000;
	}
	public static final class xml {
		public static final int wizqapi_configuration = 0x7f040000;
	}
}
