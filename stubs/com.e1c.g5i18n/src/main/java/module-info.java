// Stand-in for the maker's localization runtime: message interfaces answered from their texts.
module com.e1c.g5i18n {
  exports com.e1c.g5.i18n;
}
