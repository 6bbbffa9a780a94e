/*
 * Groups two enums; IncomingType sets how a rule filters sender numbers.
 */
package model;

public class MPublicPar {
    public enum IncomingType{ AcceptAll, OnlyList, ExceptList }
    public enum StoredNumberType{ NumberOfOnly, NumberOfExcept, NumberOfReceiver }
}
