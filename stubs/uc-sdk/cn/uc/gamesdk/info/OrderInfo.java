// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK. No order is
// ever made: the stand-in answers every payment unpaid.
package cn.uc.gamesdk.info;

public class OrderInfo {
}
