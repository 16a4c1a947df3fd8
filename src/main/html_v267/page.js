// Shared by the local pages: shows what the app hands a page, and tells the app the page's height.
function showArgs(values) {
  var rows = $('#content').empty();
  $.each(values, function (name, value) {
    rows.append($('<p>').text(name + '：' + value));
  });
  $('#containerHeight').val(document.body.scrollHeight);
}
$(function () { $('#containerHeight').val(document.body.scrollHeight); });
