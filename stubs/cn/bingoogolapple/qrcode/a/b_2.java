// Stand-in for the BGA QR code library (names as compiled against): the barcode types.
package cn.bingoogolapple.qrcode.a;

public enum b_2 {
    ALL
}
